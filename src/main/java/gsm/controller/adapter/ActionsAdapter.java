/*
 * Feeds MainActivity's action list. getItem returns the action strings that MainActivity matches
 * with equals, in its order, while each row shows the Persian label at the same position.
 */
package gsm.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ActionsAdapter extends BaseAdapter {

    private static final String[] actions = {"help", "default settings", "outputs settings", "simcard",
            "admin settings", "about", "contact", "exit"};
    private static final String[] labels = {"راهنما", "تنظیمات پیش‌فرض", "تنظیمات خروجی‌ها", "سیم‌کارت",
            "تنظیمات مدیر", "درباره محصول", "تماس با ما", "خروج"};
    private final LayoutInflater inflater;

    public ActionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return actions.length;
    }

    @Override
    public String getItem(int position) {
        return actions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(labels[position]);
        return convertView;
    }
}

/*
 * Justifies a TextView's text to a width in pixels, measured with the view's own paint. Each
 * paragraph, a run of text between line breaks, is broken into lines at its spaces, and every line
 * but the paragraph's last gets more spaces between its words until one more would pass the width.
 */
package gsm.controller.tools;

import android.graphics.Paint;
import android.widget.TextView;

import java.util.Arrays;

public class TextViewJustify {

    public static void justifyText(TextView textView, int width) {
        Paint paint = textView.getPaint();
        String[] paragraphs = textView.getText().toString().split("\n", -1);
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0)
                text.append('\n');
            StringBuilder line = new StringBuilder();
            for (String word : paragraphs[p].split(" ")) {
                if (line.length() > 0 && paint.measureText(line + " " + word) > width) {
                    text.append(fill(line.toString(), paint, width)).append('\n');
                    line.setLength(0);
                }
                if (line.length() > 0)
                    line.append(' ');
                line.append(word);
            }
            text.append(line);
        }
        textView.setText(text.toString());
    }

    /**
     * Widens the gaps of a line in turn, one space at a time, while the line still fits.
     */
    private static String fill(String line, Paint paint, int width) {
        String[] words = line.split(" ");
        String[] gaps = new String[words.length - 1];
        Arrays.fill(gaps, " ");
        for (int i = 0; gaps.length > 0; i = (i + 1) % gaps.length) {
            gaps[i] += " ";
            StringBuilder wider = new StringBuilder(words[0]);
            for (int w = 1; w < words.length; w++)
                wider.append(gaps[w - 1]).append(words[w]);
            if (paint.measureText(wider.toString()) > width)
                break;
            line = wider.toString();
        }
        return line;
    }
}

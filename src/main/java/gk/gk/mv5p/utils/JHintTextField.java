package gk.gk.mv5p.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * A JTextField that shows a grey hint while it is empty. The hint is only painted, so getText()
 * returns what was typed: "" while the hint shows.
 */
public class JHintTextField extends JTextField {

    private static final long serialVersionUID = 1L;
    private final String hint;

    public JHintTextField(String hint) {
        this(hint, "");
    }

    public JHintTextField(String hint, String text) {
        super(text);
        this.hint = hint;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawn after super.paintComponent so the hint lies over the empty field.
        if (getText().isEmpty()) {
            Insets insets = getInsets();
            g.setColor(Color.GRAY);
            // Centres the baseline: a height of 30, ascent 13 and descent 3 give y = 20.
            g.drawString(hint, insets.left + 2, (getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
        }
    }
}

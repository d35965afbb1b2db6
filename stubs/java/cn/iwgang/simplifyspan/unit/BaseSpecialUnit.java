/*
 * Stand-in for SimplifySpan (cn.iwgang.simplifyspan), a small version written from the app's
 * calls: a piece of text that SimplifySpanBuild appends together with the span made for it.
 */
package cn.iwgang.simplifyspan.unit;

public abstract class BaseSpecialUnit {
    protected final String text;

    protected BaseSpecialUnit(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The span SimplifySpanBuild sets over this unit's text. */
    public abstract Object createSpan();
}

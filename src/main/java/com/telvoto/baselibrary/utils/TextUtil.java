/*
 * Builds text by appending strings, then turns chosen substrings into coloured, non-underlined
 * clickable links inside a TextView. addTextClick fills the parallel lists targets and spans, and
 * setTextView pairs them by index against the finished text. The target's text has to be appended
 * with addString before setTextView runs, but the order of addString and addTextClick calls does
 * not matter.
 */
package com.telvoto.baselibrary.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接文字，并把其中指定的文字设为带颜色的可点击文字。
 */
public class TextUtil {

    public interface OnTextClickListener {
        void onClick();
    }

    private final StringBuilder text = new StringBuilder();
    /**
     * Index i here and in spans belong to the same addTextClick call.
     */
    private final List<String> targets = new ArrayList<>();
    private final List<ClickableSpan> spans = new ArrayList<>();

    public static TextUtil create() {
        return new TextUtil();
    }

    public TextUtil addString(String str) {
        text.append(str);
        return this;
    }

    /** target 须在拼接后的文字中原样出现，取第一次出现的位置 */
    public TextUtil addTextClick(String target, int color, OnTextClickListener listener) {
        targets.add(target);
        spans.add(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        });
        return this;
    }

    public void setTextView(TextView textView) {
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < targets.size(); i++) {
            // indexOf searches the whole finished text, so for "a b a" with target "a" only the
            // first "a" becomes a link; a target that never occurs is skipped.
            int start = text.indexOf(targets.get(i));
            if (start >= 0) {
                span.setSpan(spans.get(i), start, start + targets.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(span);
        // LinkMovementMethod routes taps to ClickableSpan.onClick; the transparent highlight hides
        // the pressed-link background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}

package com.tallabex.mathkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Suggestion strip for the candidates area. Shows the words it is given in a row, in the given
 * order, and hands a tapped word's position to MathKeyboard.pickCandidate.
 */
public class CandidateView extends LinearLayout {
    private MathKeyboard service;

    public CandidateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setService(MathKeyboard service) {
        this.service = service;
    }

    /**
     * Replaces the strip's words; null clears it. The two flags are accepted as MathKeyboard
     * passes them and change nothing in this plain strip.
     */
    public void setSuggestions(List<String> suggestions, boolean set, boolean completion) {
        clear();
        if (suggestions == null) {
            return;
        }
        for (int i = 0; i < suggestions.size(); i++) {
            final int position = i;
            TextView word = new TextView(getContext());
            word.setText(suggestions.get(i));
            word.setTextColor(Color.BLACK);
            word.setTextSize(18);
            word.setPadding(24, 12, 24, 12);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    service.pickCandidate(position);
                }
            });
            addView(word);
        }
    }

    public void clear() {
        removeAllViews();
    }
}

/*
 * Drives MathKeyboard under Robolectric the way the system would. An activity with a focused
 * editor supplies an InputConnection. The service is bound to it through its InputMethod
 * interface, given a window token and shown. Keys are then touched through the KeyboardView's own
 * touch handling. Helpers walk the service window's view tree to find the keyboard and the
 * candidate strip, and read back editor text, strip words and colours. Call start, or open and
 * then bindAndShow, before any other helper, since those two fill controller, editText, ic,
 * service and im.
 */
package com.tallabex.mathkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MathKeyboardTest {
    MathKeyboard service;
    InputMethod im;
    EditText editText;

    ActivityController<Activity> controller;
    /**
     * One EditorInfo is filled by the editor in open and then passed to startInput and
     * restartInput, so the service sees that editor's attributes.
     */
    EditorInfo editorInfo = new EditorInfo();
    InputConnection ic;

    /** Opens an activity whose editor has the focus, and takes that editor's InputConnection. */
    void open(boolean autoComplete) {
        // setup() takes the activity through create, start and resume, so it has a window that can
        // hold the editor and give it focus.
        controller = Robolectric.buildActivity(Activity.class).setup();
        editText = autoComplete ? new AutoCompleteTextView(controller.get()) : new EditText(controller.get());
        controller.get().setContentView(editText);
        editText.requestFocus();
        // Taken after requestFocus so the connection belongs to the focused editor.
        ic = editText.onCreateInputConnection(editorInfo);
    }

    /** Binds the editor, gives the window its token and shows the keyboard, as the system does. */
    void bindAndShow() throws Exception {
        service = Robolectric.setupService(MathKeyboard.class);
        im = (InputMethod) service.onCreateInputMethodInterface();
        // bindInput comes before startInput, in the order the system uses.
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, editorInfo);
        Object window = service.getWindow();
        // setToken is found by reflection and forced accessible so the window has a token before
        // it is shown.
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, new Binder());
        show();
        // The keyboard's window takes no focus from the editor's, as on a phone.
        controller.windowFocusChanged(true);
    }

    void start() throws Exception {
        open(false);
        bindAndShow();
    }

    void show() {
        service.showWindow(true);
        // Idling the main looper runs queued work, so the views exist and are laid out before the
        // helpers search for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first match in child order, or null if none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    KeyboardView keyboardView() {
        // The keyboard and strip live in the service's own window, not in the activity's, so the
        // search starts at that window's decor view.
        return find(service.getWindow().getWindow().getDecorView(), KeyboardView.class);
    }

    CandidateView candidateView() {
        return find(service.getWindow().getWindow().getDecorView(), CandidateView.class);
    }

    /** Touches the key with this code on the layout now shown; fails if the layout has none. */
    void press(int code) {
        KeyboardView view = keyboardView();
        Keyboard.Key key = null;
        // The loop does not stop at a match, so a layout that repeats a code gets its last copy
        // touched.
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                key = k;
            }
        }
        assertNotNull("no key " + code + " on this layout", key);
        // Key coordinates are relative to the keyboard, so the view padding is added to reach the
        // key's centre.
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart go straight to onTouchEvent, which
        // KeyboardView reads as a tap.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) {
            // Each char widens to its code, so the letter key is found by its character value; for
            // example, 'c' is 99.
            press(c);
        }
    }

    String strip() {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < candidateView().getChildCount(); i++) {
            words.append(((TextView) candidateView().getChildAt(i)).getText()).append(' ');
        }
        // Words are joined by single spaces and the trailing space is trimmed, so an empty strip
        // gives "".
        return words.toString().trim();
    }

    /** Whether setCandidatesViewShown has shown the candidates area that holds the strip. */
    boolean stripShown() {
        // The strip's parent is the candidates area, which is the view that setCandidatesViewShown
        // hides or shows.
        return ((View) candidateView().getParent()).getVisibility() == View.VISIBLE;
    }

    int background() {
        // This cast fails unless the keyboard's background is a plain ColorDrawable.
        return ((ColorDrawable) keyboardView().getBackground()).getColor();
    }

    @Test
    public void storedThemePicksTheKeyboardView() throws Exception {
        start();
        assertEquals(0xFFE0E0E0, background());
        assertFalse(keyboardView().isPreviewEnabled());
        service.getSharedPreferences("com.tallabex.mathkeyboard", Context.MODE_PRIVATE)
                .edit().putInt("theme", 2).commit();
        // The stored theme has no effect yet; only after the window is hidden and shown again does
        // the background change.
        press(-122);
        service.hideWindow();
        show();
        assertEquals(0xFF4A0000, background());
        // press asserts that the key exists, so this checks the rebuilt layout still has a 'q'.
        press('q');
    }

    @Test
    public void switchKeysWalkTheRingAndEveryLayoutTypes() throws Exception {
        start();
        press('1');
        press(-122);
        press(-1001);
        press(-223);
        press(-1010);
        press(-324);
        press(-1057);
        press(-425);
        press(-1112);
        press(-526);
        press(-1120);
        press(-627);
        press(-1148);
        press(-721);
        press(-1200);
        press('A');
        press(-1155);
        press(-1156);
        assertEquals("1sin α+$┌²A,", editText.getText().toString());
        // -5 removes the trailing comma, and 32 and -4 add the space and the line break that the
        // next expected text ends with.
        press(-5);
        press(32);
        press(-4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1sin α+$┌²A \n", editText.getText().toString());

        // Every press fails unless its key is on the layout then showing, so this sequence checks
        // the walk back through the layouts.
        press(-127);
        press(-726);
        press(-625);
        press(-524);
        press(-423);
        press(-322);
        press(-221);
        press(-1200);
        press(-1201);
        press('q');
    }

    @Test
    public void keyFeedbackVibratesUnlessTurnedOff() throws Exception {
        start();
        ShadowVibrator vibrator = shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE));
        press('1');
        assertEquals(20, vibrator.getMilliseconds());
        // reset clears the recorded vibration so the next assertions see only the second key.
        ShadowVibrator.reset();
        service.getSharedPreferences("com.tallabex.mathkeyboard", Context.MODE_PRIVATE)
                .edit().putBoolean("vibrateboolean", false).commit();
        press('2');
        assertFalse(vibrator.isVibrating());
        assertEquals(0, vibrator.getMilliseconds());
    }

    @Test
    public void typedLettersFillTheStripAndATapCommitsTheWord() throws Exception {
        start();
        type("co");
        assertTrue(stripShown());
        // The candidates for "co" appear in this fixed order, so index 2 below is "cosec".
        assertEquals("cos cosh cosec cot coth cosine cotangent", strip());
        candidateView().getChildAt(2).performClick();
        // Picking a word commits it with a trailing space and empties the strip.
        assertEquals("cosec ", editText.getText().toString());
        assertEquals("", strip());
        press(-1200);
        press('S');
        press('i');
        // After a capital S, the strip still lists lower-case words that start with "si".
        assertEquals("sin sinh sine", strip());
    }

    @Test
    public void otherKeysCommitThePendingWordFirst() throws Exception {
        start();
        type("sin");
        press(-1155);
        type("co");
        press(-5);
        // The comma key first commits "sin". Delete then removes the last pending letter, so "co"
        // becomes "c".
        assertEquals("sin,c", editText.getText().toString());
        type("s");
        // Text sent through onText also commits the pending "cs" before the "=".
        service.onText("=");
        press('2');
        assertEquals("sin,cs=2", editText.getText().toString());
        assertEquals("", strip());
    }

    @Test
    public void movingTheCursorOrFinishingInputDropsThePendingWord() throws Exception {
        start();
        type("co");
        editText.setSelection(0);
        // Arguments are old selection 2..2, new selection 0..0 and candidates 0..2. A cursor moved
        // away from the pending word drops the strip and the composing span but leaves "co" in the
        // text.
        service.onUpdateSelection(2, 2, 0, 0, 0, 2);
        assertEquals("", strip());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editText.getText()));
        type("t");
        // The new letter starts a fresh word at the cursor, so the text reads "tco" and the strip
        // shows again.
        assertEquals("tco", editText.getText().toString());
        assertTrue(stripShown());

        EditText other = new EditText(controller.get());
        // Starting input in another editor clears the strip and hides its area.
        im.startInput(other.onCreateInputConnection(editorInfo), editorInfo);
        assertEquals("", strip());
        assertFalse(stripShown());
    }

    @Test
    @Config(qualifiers = "land")
    public void fullscreenStripShowsTheEditorsCompletions() throws Exception {
        open(true);
        List<CompletionInfo> committed = new ArrayList<>();
        // The wrapper records every completion the service commits, so each pick can be counted.
        ic = new InputConnectionWrapper(ic, false) {
            @Override
            public boolean commitCompletion(CompletionInfo text) {
                committed.add(text);
                return super.commitCompletion(text);
            }
        };
        bindAndShow();
        // restartInput hands the service the wrapped connection in place of the one bound earlier.
        im.restartInput(ic, editorInfo);
        service.onDisplayCompletions(new CompletionInfo[] {
                new CompletionInfo(1, 0, "alpha"), new CompletionInfo(2, 1, "beta")});
        assertEquals("alpha beta", strip());
        candidateView().getChildAt(1).performClick();
        assertEquals(1, committed.size());
        assertEquals("beta", committed.get(0).getText());
        // Position 5 is past the two completions, so nothing more is committed.
        service.pickCandidate(5);
        assertEquals(1, committed.size());
    }
}

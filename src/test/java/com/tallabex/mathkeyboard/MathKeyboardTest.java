package com.tallabex.mathkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MathKeyboardTest {
    MathKeyboard service;
    InputMethod im;
    EditText editText;

    /** Binds a real EditText, gives the window its token and shows the keyboard, as the system does. */
    void start(EditText editor, InputConnection ic, EditorInfo editorInfo) throws Exception {
        editText = editor;
        service = Robolectric.setupService(MathKeyboard.class);
        im = (InputMethod) service.onCreateInputMethodInterface();
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, editorInfo);
        Object window = service.getWindow();
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, new Binder());
        show();
    }

    void show() {
        service.showWindow(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        EditText editor = new EditText(controller.get());
        controller.get().setContentView(editor);
        editor.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        start(editor, editor.onCreateInputConnection(editorInfo), editorInfo);
        // The keyboard's window takes no focus from the editor's, as on a phone.
        controller.windowFocusChanged(true);
    }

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
        return find(service.getWindow().getWindow().getDecorView(), KeyboardView.class);
    }

    CandidateView candidateView() {
        return find(service.getWindow().getWindow().getDecorView(), CandidateView.class);
    }

    /** Touches the key with this code on the layout now shown; fails if the layout has none. */
    void press(int code) {
        KeyboardView view = keyboardView();
        Keyboard.Key key = null;
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                key = k;
            }
        }
        assertNotNull("no key " + code + " on this layout", key);
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) {
            press(c);
        }
    }

    String strip() {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < candidateView().getChildCount(); i++) {
            words.append(((android.widget.TextView) candidateView().getChildAt(i)).getText()).append(' ');
        }
        return words.toString().trim();
    }

    int background() {
        return ((ColorDrawable) keyboardView().getBackground()).getColor();
    }

    @Test
    public void storedThemePicksTheKeyboardView() throws Exception {
        start();
        assertEquals(0xFFE0E0E0, background());
        assertFalse(keyboardView().isPreviewEnabled());
        service.getSharedPreferences("com.tallabex.mathkeyboard", Context.MODE_PRIVATE)
                .edit().putInt("theme", 2).commit();
        press(-122);
        service.hideWindow();
        show();
        assertEquals(0xFF4A0000, background());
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
        assertEquals("1sin α+$┌²A,", editText.getText().toString());
        press(-5);
        press(32);
        press(-4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1sin α+$┌²A \n", editText.getText().toString());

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
        ShadowVibrator.reset();
        service.getSharedPreferences("com.tallabex.mathkeyboard", Context.MODE_PRIVATE)
                .edit().putBoolean("vibrateboolean", false).commit();
        press('2');
        assertFalse(vibrator.isVibrating());
        assertEquals(0, vibrator.getMilliseconds());
    }
}

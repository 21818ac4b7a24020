/*
 * Implements an input method service that shows one of eight key layouts, turns key presses into
 * text in the editor and offers word suggestions from a bundled list. Key presses arrive in onKey,
 * which plays feedback and then does one of three things: switch layouts for the switch codes,
 * append a letter to a composing buffer, or commit the buffer followed by a symbol from a fixed
 * table. That buffer is the shared state. refreshCandidates filters the words.txt asset against it
 * and passes matches to the CandidateView, while pickCandidate, onText, onUpdateSelection and the
 * input lifecycle callbacks commit or reset it. In fullscreen autocomplete fields, the editor's
 * own completions are shown and picked instead of the word list.
 */
package com.tallabex.mathkeyboard;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MathKeyboard extends InputMethodService   implements KeyboardView.OnKeyboardActionListener {
    /**
     * All eight are built together in onCreateInputView. onKey compares the current layout with
     * these by reference, so they must be the same instances that were given to keyboardView.
     */
    private Keyboard alphabetsKeyboard,matrixKeyboard,greekKeyboard,capitalLettersKeyboard,operatorsKeyboard,symbolsKeyboard,trigonometryKeyboard,subsupKeyboard;
    /**
     * Completions supplied by the editor, stored only while fullscreenMode is set. onStartInput
     * clears them for each new field.
     */
    private CompletionInfo[] completions;
    /**
     * Set only for autocomplete text fields while the input method is fullscreen. When set,
     * refreshCandidates leaves the strip alone and pickCandidate commits editor completions first.
     */
    private boolean fullscreenMode;
    private InputMethodManager inputMethodManager;
    private KeyboardView keyboardView;
    /**
     * Letters typed but not yet committed. onKey mirrors them into the editor's composing region,
     * and every commit or reset path empties the buffer.
     */
    private StringBuilder composingText = new StringBuilder();
    /**
     * Latest word-list matches, indexed by the positions pickCandidate receives. They are replaced
     * on each refresh with a non-empty buffer and left as they were when the buffer is empty.
     */
    List candidates;
    /**
     * Created in onCreateCandidatesView and null before then, which is why showCandidates and
     * pickCandidate check it.
     */
    private CandidateView candidateView;

    /**
     * Commits the buffer with the cursor placed after it, empties it and then clears the
     * suggestions through refreshCandidates. An empty buffer makes this a no-op, so callers can
     * invoke it before any other output without checking.
     */
    private void commitComposingText(InputConnection inputConnection) {
        if (composingText.length() > 0) {
            inputConnection.commitText(composingText, 1);
            composingText.setLength(0);
            refreshCandidates();
        }
    }
    /**
     * Rebuilds suggestions by prefix match and re-reads words.txt on each call. The prefix is
     * lowercased but list entries are compared as stored, so a buffer of "Si" matches only entries
     * that begin with "si". In fullscreen mode the strip is left untouched, and with an empty
     * buffer it is cleared.
     */
    private void refreshCandidates() {
        ArrayList<String> words = loadWords();
        if (!fullscreenMode) {
            if (composingText.length() > 0) {
                List<String> candidates = new ArrayList<>();
                for (int i = 0; i < words.size(); i++) {
                    String prefix = composingText.toString().toLowerCase();
                    if (words.get(i).startsWith(prefix)) {
                        candidates.add(words.get(i));
                    }
                }
                this.candidates = candidates;
                showCandidates(candidates, true, true);
            } else {
                showCandidates(null, false, false);
            }
        }
    }

    private void playKeyFeedback(int primaryCode) {
        // Both settings live in the same preference file as the theme and default to on. They are
        // read again on every key press, so changes take effect at once.
        SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
        Boolean vibrateboolean = sp.getBoolean("vibrateboolean", true);
        Boolean soundboolean = sp.getBoolean("soundboolean", true);

        if (vibrateboolean) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 20 milliseconds per key.
            vibrator.vibrate(20);
        }

        if (soundboolean) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Newline (10) sounds like done, space (32) has its own effect, and any other code
            // gives the standard one.
            int effectType = primaryCode == Keyboard.KEYCODE_DELETE
                    ? AudioManager.FX_KEYPRESS_DELETE
                    : (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == 10)
                    ? AudioManager.FX_KEYPRESS_RETURN
                    : primaryCode != 32 ? AudioManager.FX_KEYPRESS_STANDARD
                    : AudioManager.FX_KEYPRESS_SPACEBAR;
            // The effect is played through the system audio manager, so the system sound settings
            // still apply.
            audioManager.playSoundEffect(effectType);
        }

    }
    /**
     * Returns one entry per line of the words.txt asset, in file order. If opening fails the list
     * is empty; if reading fails partway, the lines read so far are returned after the stack trace
     * is printed.
     */
    public ArrayList<String> loadWords() {
        ArrayList<String> wordList = new ArrayList<>();
        try {
            AssetManager assetManager = getAssets();
            InputStream inputStream = assetManager.open("words.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            String line;
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Lines are added as read, so blank lines and duplicates are kept as entries.
            while ((line = bufferedReader.readLine()) != null) {
                wordList.add(line);
            }
            bufferedReader.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return wordList;
    }

    /**
     * Receives a position in the suggestion strip. In fullscreen mode, a valid position commits
     * that editor completion and clears the strip, while an out-of-range one falls through to the
     * word-list path. Otherwise the buffer is replaced by the chosen word plus a space and
     * committed: picking "sine" after typing "si" commits "sine ". Nothing happens when the buffer
     * is empty.
     */
    public void pickCandidate(int position) {
        if (fullscreenMode) {
            if (completions != null && position >= 0 && position < completions.length) {
                getCurrentInputConnection().commitCompletion(completions[position]);
                if (candidateView != null) {
                    candidateView.clear();
                }
                return;
            }
        }
        if (composingText.length() > 0) {
            composingText.setLength(position);
            composingText = new StringBuilder(candidates.get(position)+" ");
            commitComposingText(getCurrentInputConnection());
        }
    }

    /**
     * Shows the strip when there is at least one suggestion or the extract view is up, but never
     * hides it here; onFinishInput does the hiding. The list is still passed on when null or
     * empty, so the view receives the clear as well.
     */
    public void showCandidates(List<String> candidates, boolean set, boolean completion) {
                if ((candidates != null && candidates.size() > 0) || isExtractViewShown()) {
                    setCandidatesViewShown(true);
                }
                if (candidateView != null) {
                    candidateView.setSuggestions(candidates, set, completion);
                }
    }

    /**
     * The manager is kept for the picker key handled in onKey.
     */
    public void onCreate() {
        super.onCreate();
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Each call makes a new strip, hands it this service and stores it for showCandidates and
     * pickCandidate.
     */
    public View onCreateCandidatesView() {
        this.candidateView = new CandidateView(this);
        this.candidateView.setService(this);
        return this.candidateView;
    }

    /**
     * Inflates the view for the saved theme, defaulting to 1, with values 0 to 4 choosing the
     * layout file; Theme writes only these values. All eight layouts are then built fresh.
     */
    public View onCreateInputView() {
        SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
        int theme = sp.getInt("theme",1);
        if (theme == 0) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(
                    R.layout.keyboard_theme1, null);
        } else if (theme == 1) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(
                    R.layout.keyboard_light, null);
        } else if (theme == 2) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(
                    R.layout.keyboard_red, null);
        } else if (theme == 3) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(
                    R.layout.keyboard_green, null);
        } else if (theme == 4) {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(
                    R.layout.keyboard_gold, null);
        }

        this.alphabetsKeyboard = new Keyboard(this, R.xml.alphabets);
        this.trigonometryKeyboard = new Keyboard(this, R.xml.trigonometry);
        this.operatorsKeyboard = new Keyboard(this, R.xml.operators);
        this.greekKeyboard = new Keyboard(this, R.xml.greek);
        this.symbolsKeyboard = new Keyboard(this, R.xml.symbols);
        this.matrixKeyboard = new Keyboard(this, R.xml.matrix);
        this.subsupKeyboard = new Keyboard(this, R.xml.subsup);
        this.capitalLettersKeyboard = new Keyboard(this, R.xml.capitalletters);

        // Starts on the alphabet layout, routes key events to this service and turns key previews
        // off.
        this.keyboardView.setKeyboard(this.alphabetsKeyboard);
        this.keyboardView.setOnKeyboardActionListener(this);
        this.keyboardView.setPreviewEnabled(false);
        return this.keyboardView;
    }

    /**
     * Editor completions are kept and shown only in fullscreen mode. A null array clears the
     * strip, and null entries inside the array are skipped when building the texts.
     */
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (fullscreenMode) {
            this.completions = completions;
            if (completions == null) {
                showCandidates(null, false, false);
                return;
            }
            List<String> texts = new ArrayList<>();
            for (CompletionInfo completionInfo : completions) {
                if (completionInfo != null) {
                    texts.add(completionInfo.getText().toString());
                }
            }
            showCandidates(texts, true, true);
        }
    }

    /**
     * Drops any uncommitted letters without sending them and hides the strip as the field closes.
     */
    public void onFinishInput() {
        super.onFinishInput();
        this.composingText.setLength(0);
        refreshCandidates();
        setCandidatesViewShown(false);
    }

    /**
     * Handles one key in this order: feedback, then a layout switch, a letter into the buffer, or
     * a commit of the buffer followed by the key's text. Layout-switch codes leave the buffer and
     * the editor untouched.
     */
    public void onKey(int primaryCode, int[] keyCodes) {
        String valueOf;
        InputConnection currentInputConnection = getCurrentInputConnection();
        // Feedback plays for every key, including the layout switches.
        playKeyFeedback(primaryCode);
        // The capital layout lasts for one key: any key pressed on it first returns to the
        // alphabet layout, and then the key itself is handled. A capital letter is therefore
        // inserted with the alphabet layout showing afterwards, and code -1200 pressed on the
        // capital layout selects it again.
        if (this.keyboardView.getKeyboard() == this.capitalLettersKeyboard) {
            this.keyboardView.setKeyboard(this.alphabetsKeyboard);
        }
        // Alphabets have three selecting codes and capitals have one; each other layout has two.
        // None of these codes commits text.
        if (primaryCode == -1200) {
            this.keyboardView.setKeyboard(this.capitalLettersKeyboard);
        } else if (primaryCode == -221 || primaryCode == -721 || primaryCode == -1201) {
            this.keyboardView.setKeyboard(this.alphabetsKeyboard);
        } else if (primaryCode == -122 || primaryCode == -322) {
            this.keyboardView.setKeyboard(this.trigonometryKeyboard);
        } else if (primaryCode == -223 || primaryCode == -423) {
            this.keyboardView.setKeyboard(this.greekKeyboard);
        } else if (primaryCode == -324 || primaryCode == -524) {
            this.keyboardView.setKeyboard(this.operatorsKeyboard);
        } else if (primaryCode == -425 || primaryCode == -625) {
            this.keyboardView.setKeyboard(this.symbolsKeyboard);
        } else if (primaryCode == -526 || primaryCode == -726) {
            this.keyboardView.setKeyboard(this.matrixKeyboard);
        } else if (primaryCode == -127 || primaryCode == -627) {
            this.keyboardView.setKeyboard(this.subsupKeyboard);
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            // Done sends an enter key press instead of committing text, so the editor treats it
            // as a return key.
            currentInputConnection.sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else if (Character.isLetter(primaryCode)) {
            // Letters build the pending word that the suggestions are filtered against.
            composingText.append((char) primaryCode);
            // The whole composing region is replaced with the buffer each time, with the cursor
            // after it, so the editor's region and composingText stay equal.
            currentInputConnection.setComposingText(composingText, 1);
            // Refreshing after each letter narrows the list, for example from words starting with
            // "s" to those starting with "si".
            refreshCandidates();
        } else {
            // Every other key first commits the pending word, as onText does.
            commitComposingText(currentInputConnection);
            // Negative codes map to fixed strings, and some, such as the trigonometric names,
            // carry a trailing space. Any code without a case is committed as the single char of
            // that value, so 49 commits "1".
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    // Removes one character before the cursor; the pending word was committed
                    // just above.
                    currentInputConnection.deleteSurroundingText(1, 0);
                    return;
                // This code opens the system input method picker and commits no text.
                case -1156:
                    this.inputMethodManager.showInputMethodPicker();
                    return;
                case -1155:
                    valueOf = ",";
                    break;
                case -1154:
                    valueOf = ".";
                    break;
                case -1153:
                    valueOf = "∁";
                    break;
                case -1152:
                    valueOf = "℧";
                    break;
                case -1151:
                    valueOf = "∂";
                    break;
                case -1150:
                    valueOf = "∇";
                    break;
                case -1149:
                    valueOf = "³";
                    break;
                case -1148:
                    valueOf = "²";
                    break;
                case -1147:
                    valueOf = "¹";
                    break;
                case -1146:
                    valueOf = "°";
                    break;
                case -1145:
                    valueOf = "⅟";
                    break;
                case -1144:
                    valueOf = "⅞";
                    break;
                case -1143:
                    valueOf = "⅝";
                    break;
                case -1142:
                    valueOf = "⅜";
                    break;
                case -1141:
                    valueOf = "⅚";
                    break;
                case -1140:
                    valueOf = "⅘";
                    break;
                case -1139:
                    valueOf = "⅗";
                    break;
                case -1138:
                    valueOf = "⅖";
                    break;
                // A few fraction cases commit directly and return instead of setting valueOf,
                // which gives the same single commit.
                case -1137:
                    currentInputConnection.commitText("⅔", 1);
                    return;
                case -1136:
                    valueOf = "⅛";
                    break;
                case -1135:
                    valueOf = "⅙";
                    break;
                case -1134:
                    valueOf = "⅕";
                    break;
                case -1133:
                    currentInputConnection.commitText("⅓",1);
                    return;
                case -1132:
                    valueOf = "¾";
                    break;
                case -1131:
                    currentInputConnection.commitText("¼", 1);
                    return;
                case -1130:
                    currentInputConnection.commitText("½", 1);
                    return;
                case -1102:
                    valueOf = "❏";
                    break;
                case -1101:
                    valueOf = ">";
                    break;
                case -1100:
                    valueOf = "⇌";
                    break;
                case -1099:
                    valueOf = "Λ";
                    break;
                case -1098:
                    currentInputConnection.commitText("¼", 1);
                    return;
                case -1097:
                    currentInputConnection.commitText("⅔", 1);
                    return;
                case -1096:
                    currentInputConnection.commitText("⅓", 1);
                    return;
                case -1095:
                    currentInputConnection.commitText("½", 1);
                    return;
                case -1094:
                    valueOf = "¦";
                    break;
                case -1093:
                    valueOf = "»";
                    break;
                case -1092:
                    valueOf = "«";
                    break;
                case -1091:
                    valueOf = "》";
                    break;
                case -1090:
                    valueOf = "《";
                    break;
                case -1012:
                    valueOf = "γ";
                    break;
                case -1042:
                   valueOf = "!";
                    break;
                case -1041:
                    valueOf = "^";
                    break;
                case -1040:
                    valueOf = "∞";
                    break;
                case -1058:
                    valueOf = "-";
                    break;
                case -1057:
                    valueOf = "+";
                    break;
                case -1056:
                    valueOf = "∑";
                    break;
                case -1055:
                    valueOf = "∮";
                    break;
                case -1054:
                    valueOf = "∫";
                    break;
                case -1044:
                    valueOf = "÷";
                    break;
                case -1064:
                    valueOf = "/";
                    break;
                case -1049:
                    valueOf = "×";
                    break;
                case -1059:
                    valueOf = "±";
                    break;
                case -1063:
                    valueOf = "∆";
                    break;
                case -1067:
                    valueOf = "∝";
                    break;
                case -1068:
                    valueOf = "≡";
                    break;
                case -1066:
                    valueOf = "=";
                    break;
                case -1061:
                    valueOf = "⇔";
                    break;
                case -1046:
                    valueOf = "%";
                    break;
                case -1043:
                    valueOf = "∠";
                    break;
                case -1045:
                    valueOf = "√";
                    break;
                case -1051:
                    valueOf = "∪";
                    break;
                case -1050:
                    valueOf = "∩";
                    break;
                case -1060:
                    valueOf = "⇒";
                    break;
                case -1111:
                    valueOf = "¢";
                    break;
                case -1112:
                    valueOf = "$";
                    break;
                case -1120:
                    valueOf = "┌";
                    break;
                case -1121:
                    valueOf = "┐";
                    break;
                case -1125:
                    valueOf = "┘";
                    break;
                case -1124:
                    valueOf = "└";
                    break;
                case -1080:
                    valueOf = "lim ";
                    break;
                case -1081:
                    valueOf = "log ";
                    break;
                case -1082:
                    valueOf = "ln ";
                    break;
                case -1083:
                    valueOf = "f()";
                    break;
                case -1072:
                    valueOf = "∀";
                    break;
                case -1071:
                    valueOf = "∈";
                    break;
                case -1048:
                    valueOf = "·";
                    break;
                case -1022:
                    valueOf = "ν";
                    break;
                case -1079:
                    valueOf = "∴ ";
                    break;
                case -1078:
                    valueOf = "}";
                    break;
                case -1077:
                    valueOf = "{";
                    break;
                case -1076:
                    valueOf = "]";
                    break;
                case -1075:
                    valueOf = "[";
                    break;
                case -1074:
                    valueOf = ")";
                    break;
                case -1073:
                    valueOf = "(";
                    break;
                case -1005:
                    valueOf = "sec ";
                    break;
                case -1006:
                    valueOf = "cosec ";
                    break;
                case -1003:
                    valueOf = "tan ";
                    break;
                case -1002:
                    valueOf = "cos ";
                    break;
                case -1001:
                    valueOf = "sin ";
                    break;
                case -1069:
                    valueOf = "⊥";
                    break;
                case -1070:
                    valueOf = "≠";
                    break;
                case -1052:
                    valueOf = "⇓";
                    break;
                case -1053:
                    valueOf = "⇑";
                    break;
                case -1062:
                    valueOf = "∵";
                    break;
                case -1065:
                    valueOf = "∟";
                    break;
                case -1024:
                    valueOf = "π";
                    break;
                case -1004:
                    valueOf = "cot ";
                    break;
                case -1103:
                    valueOf = "❍";
                    break;
                // Both codes commit the same vertical line.
                case -1123:
                case -1122:
                    currentInputConnection.commitText("│",1);
                    return;
                case -1107:
                    valueOf = "฿";
                    break;
                case -1025:
                    valueOf = "ρ";
                    break;
                case -1106:
                    valueOf = "£";
                    break;
                case -1105:
                    valueOf = "र";
                    break;
                case -1104:
                    valueOf = "❖";
                    break;
                case -1109:
                    valueOf = "₩";
                    break;
                case -1018:
                    valueOf = "ι";
                    break;
                case -1010:
                    valueOf = "α";
                    break;
                case -1016:
                    valueOf = "η";
                    break;
                case -1033:
                    valueOf = "ω";
                    break;
                case -1032:
                    valueOf = "ψ";
                    break;
                case -1031:
                    valueOf = "χ";
                    break;
                case -1030:
                    valueOf = "φ";
                    break;
                case -1029:
                    valueOf = "υ";
                    break;
                case -1028:
                    valueOf = "τ";
                    break;
                case -1027:
                    valueOf = "σ";
                    break;
                case -1026:
                    valueOf = "ς";
                    break;
                case -1021:
                    valueOf = "μ";
                    break;
                case -1019:
                    valueOf = "κ";
                    break;
                case -1015:
                    valueOf = "ζ";
                    break;
                case -1013:
                    valueOf = "δ";
                    break;
                case -1011:
                    valueOf = "β";
                    break;
                case -1108:
                    valueOf = "₡";
                    break;
                case -1023:
                    valueOf = "ξ";
                    break;
                case -1047:
                    valueOf = "*";
                    break;
                case -1020:
                    valueOf = "λ";
                    break;
                case -1014:
                    valueOf = "ε";
                    break;
                case -1110:
                    valueOf = "₣";
                    break;
                case -1113:
                    valueOf = "Ұ";
                    break;
                case -1017:
                    valueOf = "θ";
                    break;
                default:
                    valueOf = String.valueOf((char) primaryCode);
                    break;
            }
            // Reached by every case that sets valueOf, and puts the cursor after the inserted
            // text.
            currentInputConnection.commitText(valueOf, 1);
        }
    }

    /**
     * Returning true reports every hardware long press as handled, so the default long-press
     * handling does not run.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        return true;
    }

    /**
     * Required by the listener interface; nothing is needed here because feedback is played in
     * onKey.
     */
    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    /**
     * Per-field state is reset before the new field is inspected. Fullscreen mode is enabled only
     * for text fields that set TYPE_TEXT_FLAG_AUTO_COMPLETE, and only while the input method is
     * currently fullscreen.
     */
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        // Clearing the buffer here discards letters left from the previous field instead of
        // committing them into the new one.
        this.composingText.setLength(0);
        refreshCandidates();
        this.fullscreenMode = false;
        this.completions = null;
        // The class bits are masked out first so that flag bits do not affect the text-class test.
        int inputClass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                this.fullscreenMode = isFullscreenMode();
            }
        }
    }

    /**
     * The input view is rebuilt on every start, which re-reads the theme preference so that a
     * choice made in Theme shows the next time the keyboard opens. It also resets the keyboard to
     * the alphabet layout.
     */
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        this.inputMethodManager.getCurrentInputMethodSubtype();
        setInputView(onCreateInputView());
    }

    /**
     * Handles multi-character key output by committing any pending word and then the key's text
     * inside one batch edit, so the editor applies both as a single update.
     */
    public void onText(CharSequence charSequence) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection != null) {
            currentInputConnection.beginBatchEdit();
            if (this.composingText.length() > 0) {
                commitComposingText(currentInputConnection);
            }
            currentInputConnection.commitText(charSequence, 1);
            currentInputConnection.endBatchEdit();
        }
    }

    /**
     * When the cursor moves away from the end of the composing region, for example after a tap
     * elsewhere in the field, the buffer is dropped and the editor is told composing has finished.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        // candidatesEnd is the end of the composing region, and only a collapsed cursor exactly
        // there keeps the buffer. For a region from 4 to 6, a cursor at 6 keeps it, while a cursor
        // at 3 or a selection from 5 to 6 drops it.
        if (this.composingText.length() > 0
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            this.composingText.setLength(0);
            refreshCandidates();
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection != null) {
                currentInputConnection.finishComposingText();
            }
        }
    }

    /**
     * Swipe gestures are ignored; these methods exist to satisfy the listener interface.
     */
    public void swipeDown() {
    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeUp() {
    }
}

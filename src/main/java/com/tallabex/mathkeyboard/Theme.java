/*
 * Lets the user choose one of five keyboard themes. Each button stores its theme number, 0 to 4,
 * under "theme" in the same preference file that MathKeyboard reads, and then confirms with a
 * toast. The keyboard reads this value when it builds its input view, so the new theme appears the
 * next time the keyboard is shown.
 */
package com.tallabex.mathkeyboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Theme extends android.support.v7.app.AppCompatActivity {

    /**
     * The buttons stand for themes 0 (dark), 1 (light), 2 (red), 3 (green) and 4 (gold), matching
     * the branches in MathKeyboard.onCreateInputView.
     */
    Button darkButton,lightButton,redButton, greenButton,goldButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        darkButton = findViewById(R.id.themedark);
        lightButton = findViewById(R.id.themelight);
        redButton = findViewById(R.id.themered);
        greenButton = findViewById(R.id.themegreen);
        goldButton = findViewById(R.id.themegold);

        // commit writes synchronously, so the new theme is already stored when the toast appears.
        goldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("theme", 4);
                spe.commit();
                Toast.makeText(getBaseContext(), "Gold Theme Selected", Toast.LENGTH_SHORT).show();

            }
        });
        // Theme 0 is the value that makes MathKeyboard inflate keyboard_theme1.
        darkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("theme", 0);
                spe.commit();
                Toast.makeText(getBaseContext(), "Material Dark Theme Selected", Toast.LENGTH_SHORT).show();

            }
        });
        // Theme 1 is also the default MathKeyboard uses when no value has been saved yet.
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("theme", 1);
                spe.commit();
                Toast.makeText(getBaseContext(), "Material Light Theme Selected", Toast.LENGTH_SHORT).show();

            }
        });
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("theme", 2);
                spe.commit();
                Toast.makeText(getBaseContext(), "Red Theme Selected", Toast.LENGTH_SHORT).show();

            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("com.tallabex.mathkeyboard", MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("theme", 3);
                spe.commit();
                Toast.makeText(getBaseContext(), "Green Theme Selected", Toast.LENGTH_SHORT).show();

            }
        });

    }

}

/*
 * Lets the user pick reading line spacing, text size, text and background colour and a night mode,
 * previewing each choice on the viewfont TextView and saving the choices to the "fwp" preferences.
 * onCreate loads the saved values into fields and wires each spinner and checkbox to update a
 * field and the preview. It then selects the spinner items that match the loaded values. The
 * fields are the shared state: listeners write them, and the go button writes them all back under
 * the same keys before finishing. Toggling night mode moves both colour spinners to a preset pair
 * through openSelect or closeSelect. The speech checkbox saves its own flag at once.
 */
package com.talrero.liangyushengNew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

public class FontSetActivity extends Activity {

    /**
     * onCreate replaces these values with stored preferences. The fallbacks there repeat 5 and 22
     * for spacing and size, but the colour fallbacks come from string resources, not from these
     * literals.
     */
    private int lineSpaceing = 5;
    private int textsize = 22;
    private String textColor = "黑色";
    private String bgColor = "豆沙绿";

    private Spinner fontcolorspinner;
    private Spinner bgcolorspinner;
    private CheckBox isDongToVoice;
    private CheckBox nightBox;

    /**
     * 1 for night mode and 0 otherwise; an int because it is stored with putInt under "isNight".
     */
    private int isNight = 0;

    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fontset);
        // The keys read below must match the keys written in the go button's onClick.
        sp = getSharedPreferences("fwp", MODE_PRIVATE);
        isNight = sp.getInt("isNight", 0);
        lineSpaceing = sp.getInt("lineSpaceing", 5);

        textsize = sp.getInt("size", 22);

        textColor = sp.getString("color", getResources().getString(R.string.color));

        bgColor = sp.getString("bgcolor", getResources().getString(R.string.bgcolor));

        // setTextSize(float) takes scaled pixels, so a stored size of 22 previews as 22sp.
        TextView viewfont = (TextView) findViewById(R.id.viewfont);
        viewfont.setTextSize(textsize);

        // 行间距
        final Spinner lineSpaceingSpinner = (Spinner) findViewById(R.id.lineSpaceingSpinner);
        ArrayAdapter<CharSequence> lineSpaceingSpinnerAd = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.linespaceing, android.R.layout.simple_spinner_item);
        lineSpaceingSpinnerAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lineSpaceingSpinner.setAdapter(lineSpaceingSpinnerAd);
        lineSpaceingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every item in R.array.linespaceing must be integer text, or parseInt throws. The
                // spacing is previewed as top padding in pixels, so an item "5" leaves a 5 px gap
                // above the text.
                lineSpaceing = Integer.parseInt(lineSpaceingSpinner.getSelectedItem().toString());
                viewfont.setPadding(0, lineSpaceing, 0, 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 字符大小
        final Spinner fontsizespinner = (Spinner) findViewById(R.id.fontsizespinner);
        ArrayAdapter<CharSequence> fontsize = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.fontsize, android.R.layout.simple_spinner_item);
        fontsize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontsizespinner.setAdapter(fontsize);
        fontsizespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same integer-text rule applies to R.array.fontsize items.
                textsize = Integer.parseInt(fontsizespinner.getSelectedItem().toString());
                viewfont.setTextSize(textsize);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nightBox = (CheckBox) findViewById(R.id.isNight);
        nightBox.setSelected(true);

        // Checking the box moves the colour spinners to the night pair and unchecking moves them
        // to the day pair. The colour spinners' own listeners then update textColor, bgColor and
        // the preview.
        nightBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isNight = 1;
                    openSelect();
                } else {
                    isNight = 0;
                    closeSelect();

                }
            }
        });

        isDongToVoice = (CheckBox) findViewById(R.id.isDongToVoice);
        // The saved flag is restored before the listener is attached, so loading it does not write
        // it back.
        isDongToVoice.setChecked(sp.getBoolean(TtsPluginActivity.DONGTOVOICE, false));
        // Unlike the other settings, this flag is committed on each toggle rather than by the go
        // button. It persists even if the user leaves without pressing go. The key is
        // TtsPluginActivity.DONGTOVOICE in the same "fwp" file.
        isDongToVoice.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sp.edit().putBoolean(TtsPluginActivity.DONGTOVOICE, true).commit();
                } else {
                    sp.edit().putBoolean(TtsPluginActivity.DONGTOVOICE, false).commit();
                }
            }
        });
        
        // 颜色
        fontcolorspinner = (Spinner) findViewById(R.id.fontcolorspinner);
        ArrayAdapter<CharSequence> fontcolor = ArrayAdapter.createFromResource(getApplicationContext(), R.array.colors,
                android.R.layout.simple_spinner_item);
        fontcolor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontcolorspinner.setAdapter(fontcolor);
        fontcolorspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads isNight from the checkbox, so the mode that go stores follows the box
                // whenever a colour changes.
                isNight = nightBox.isChecked() ? 1 : 0;
                nightBox.setSelected(false);
                // The item text itself is what gets stored, and getInitColor turns it into the
                // preview colour.
                textColor = fontcolorspinner.getSelectedItem().toString();
                viewfont.setTextColor(getInitColor(textColor));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 背景色
        bgcolorspinner = (Spinner) findViewById(R.id.bgcolorspinner);
        // Uses the same R.array.colors list as the font spinner, so both spinners offer the same
        // names and getInitColor can map either one.
        ArrayAdapter<CharSequence> bgcolor = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.colors, android.R.layout.simple_spinner_item);
        bgcolor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bgcolorspinner.setAdapter(bgcolor);
        bgcolorspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isNight = nightBox.isChecked() ? 1 : 0;
                nightBox.setSelected(true);
                bgColor = bgcolorspinner.getSelectedItem().toString();
                viewfont.setBackgroundColor(getInitColor(bgColor));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        Button go = (Button) findViewById(R.id.gotoreader);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes every field under the keys onCreate reads. commit writes synchronously,
                // so the values are saved before finish closes the screen.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("isNight", isNight);
                editor.putInt("lineSpaceing", lineSpaceing);
                editor.putInt("size", textsize);
                editor.putString("color", textColor);
                editor.putString("bgcolor", bgColor);
                editor.commit();
                FontSetActivity.this.finish();
            }
        });

        // Runs after the listeners are attached, so if this changes the check state it calls
        // openSelect or closeSelect and moves the colour spinners to a preset pair.
        if (isNight == 0) {
            nightBox.setChecked(false);
        } else {
            nightBox.setChecked(true);

        }

        // These lookups run after the night checkbox, so the saved colours, selected last, replace
        // the preset pair chosen just above. Each loop compares item text with the saved value. If
        // nothing matches, no selection is made and the spinner keeps its current item, which its
        // listener can then write back into the field.
        int i = 0;
        for (; i < lineSpaceingSpinner.getAdapter().getCount(); i++) {
            String itemText = lineSpaceingSpinner.getAdapter().getItem(i).toString();
            if (itemText.equals(String.valueOf(lineSpaceing))) {
                lineSpaceingSpinner.setSelection(i);
                break;
            }
        }

        for (i = 0; i < fontsizespinner.getAdapter().getCount(); i++) {
            String itemText = fontsizespinner.getAdapter().getItem(i).toString();
            if (itemText.equals(String.valueOf(textsize))) {
                fontsizespinner.setSelection(i);
                break;
            }
        }

        for (i = 0; i < fontcolorspinner.getAdapter().getCount(); i++) {
            String itemText = fontcolorspinner.getAdapter().getItem(i).toString();
            if (itemText.equals(textColor)) {
                fontcolorspinner.setSelection(i);
                break;
            }
        }

        for (i = 0; i < bgcolorspinner.getAdapter().getCount(); i++) {
            String itemText = bgcolorspinner.getAdapter().getItem(i).toString();
            if (itemText.equals(bgColor)) {
                bgcolorspinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Selects the day pair: the font entry "黑色", which getInitColor maps to Color.BLACK, and the
     * background entry "黄色", mapped to Color.YELLOW. A name missing from the array leaves that
     * spinner unchanged.
     */
    private void closeSelect() {
        int i = 0;
        for (i = 0; i < fontcolorspinner.getAdapter().getCount(); i++) {
            String itemText = fontcolorspinner.getAdapter().getItem(i).toString();
            if (itemText.equals("黑色")) {
                fontcolorspinner.setSelection(i);
                break;
            }
        }
        for (i = 0; i < bgcolorspinner.getAdapter().getCount(); i++) {
            String itemText = bgcolorspinner.getAdapter().getItem(i).toString();
            if (itemText.equals("黄色")) {
                bgcolorspinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Selects the night pair: font "白色" (Color.WHITE) on background "黑色" (Color.BLACK). The
     * no-match rule is the same as in closeSelect.
     */
    private void openSelect() {
        int i = 0;
        for (i = 0; i < fontcolorspinner.getAdapter().getCount(); i++) {
            String itemText = fontcolorspinner.getAdapter().getItem(i).toString();
            if (itemText.equals("白色")) {
                fontcolorspinner.setSelection(i);
                break;
            }
        }
        for (i = 0; i < bgcolorspinner.getAdapter().getCount(); i++) {
            String itemText = bgcolorspinner.getAdapter().getItem(i).toString();
            if (itemText.equals("黑色")) {
                bgcolorspinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Maps a colour name from R.array.colors or from preferences to an ARGB int. Most branches
     * accept a simplified and a traditional spelling, so "豆沙绿" or "豆沙綠" both give Color.rgb(199,
     * 237, 204). Any unknown name falls back to Color.BLACK, and a null name throws from equals.
     */
    public static int getInitColor(String name) {
        if (name.equals("黑色") || name.equals("黑色"))
            return Color.BLACK;
        else if (name.equals("黄色") || name.equals("黃色"))
            return Color.YELLOW;
        else if (name.equals("红色") || name.equals("紅色"))
            return Color.RED;
        else if (name.equals("灰色") || name.equals("灰色"))
            return Color.GRAY;
        else if (name.equals("绿色") || name.equals("綠色"))
            return Color.GREEN;
        else if (name.equals("蓝色") || name.equals("藍色"))
            return Color.BLUE;
        else if (name.equals("白色") || name.equals("白色"))
            return Color.WHITE;
        else if (name.equals("豆沙绿") || name.equals("豆沙綠"))
            return Color.rgb(199, 237, 204);
        else if (name.equals("苹果绿") || name.equals("蘋果綠"))
            return Color.rgb(204, 255, 204);
        else if (name.equals("杏仁黄") || name.equals("杏仁黃"))
            return Color.rgb(250, 249, 222);
        else if (name.equals("青草绿") || name.equals("青草綠"))
            return Color.rgb(227, 237, 205);
        else if (name.equals("海天蓝") || name.equals("海天藍"))
            return Color.rgb(220, 226, 241);
        else
            return Color.BLACK;
    }
}

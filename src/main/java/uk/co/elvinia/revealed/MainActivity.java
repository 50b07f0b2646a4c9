package uk.co.elvinia.revealed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * A black screen holding the card text, with the card selector over it. Releasing a touch on the
 * selector takes it away and shows the chosen card; with instant repeat on, a tap on the card
 * puts the selector back. The settings are the files that Instructions writes, read again each
 * time the screen comes to the front.
 */
public class MainActivity extends AppCompatActivity {

    static String suitOrder = "H-C-D-S";
    static boolean practiceMode;

    // Static because DrawingView closes the selector through the static removeCardSelector.
    static FrameLayout screen;
    static DrawingView cardSelector;
    static TextView cardText;

    private boolean instantRepeat = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.BLACK);

        cardText = new TextView(this);
        cardText.setTextColor(Color.WHITE);
        cardText.setGravity(Gravity.CENTER);
        cardText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (instantRepeat) {
                    screen.addView(cardSelector);
                }
            }
        });
        screen.addView(cardText);

        cardSelector = new DrawingView(this);
        screen.addView(cardSelector);

        setContentView(screen);
    }

    @Override
    protected void onResume() {
        super.onResume();

        suitOrder = readSetting("directions.txt", suitOrder);
        cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Integer.parseInt(readSetting("revealsize.txt", "50")));
        instantRepeat = !readSetting("repeatable.txt", "1").equalsIgnoreCase("No");
    }

    static void removeCardSelector() {
        screen.removeView(cardSelector);
        cardText.setText(cardSelector.getSelectedCard() + " OF " + cardSelector.getSelectedSuit());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Instructions");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, Instructions.class));
        return true;
    }

    // Returns the file's lines joined, as Instructions reads them, or fallback when it can't.
    private String readSetting(String fileName, String fallback) {
        StringBuilder text = new StringBuilder("");
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilesDir()
                    + File.separator + fileName)));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        }
        catch (Exception e)
        {
            return fallback;
        }
        return text.toString();
    }
}

/*
 * Settings screen that loads three saved options from text files in the app's files directory,
 * shows them in a seek bar and two spinners, and writes them back. The reveal size is saved on
 * every seek-bar change and the direction on every direction-spinner selection. The repeat choice
 * is saved only by closeMenu, which also refreshes the shared MainActivity.suitOrder and
 * relaunches the app's launch activity. Each file holds one value, overwritten on each write and
 * read back by joining its lines.
 */
package uk.co.elvinia.revealed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Instructions extends AppCompatActivity{

    private SeekBar seekBar;
    private Spinner directionSetting;
    private Spinner instantRepeat;

    String repeatText;

    InstructionInteractions callbacks;

    Button rateButton;

    public interface InstructionInteractions {

        void restartApp();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.instructions);


        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // Opens the store listing for this app's own package through a market URI.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            }

        });

        seekBar = findViewById(R.id.seekbar);
        // The range runs from 0 to 500, and the saved value, or 50 when revealsize.txt cannot be
        // read, becomes the start position.
        seekBar.setMax(500);
        seekBar.setProgress(Integer.parseInt(readRevealSize()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The listener is attached after setProgress, so only later changes reach here;
                // each step of a drag rewrites revealsize.txt.
                setRevealSize(Integer.toString(progress));

                System.out.println("UPDATE SIZE: " + progress);
            }
        });

       instantRepeat = findViewById(R.id.repeatable);
        instantRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {



            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition,
                                       long id) {
               // Only reselects the reported position; the value itself is not saved until
               // closeMenu.
               instantRepeat.setSelection(spinnerPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        directionSetting = findViewById(R.id.directions);
        directionSetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {



            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition,
                                       long id) {
                // Saves the chosen label straight to directions.txt on each selection without
                // touching MainActivity.suitOrder, which is updated in closeMenu.
                directionSetting.setSelection(spinnerPosition);
                setDirection(directionSetting.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Spinner positions 0 to 2 match the three suitOrder strings, compared ignoring case. Any
        // other stored text, including the default "1" when the file is missing, leaves the
        // spinner's own default selection.
        MainActivity.suitOrder = readDirections();
        if(MainActivity.suitOrder.equalsIgnoreCase("H-C-D-S")) {
            directionSetting.setSelection(0);
        }else if(MainActivity.suitOrder.equalsIgnoreCase("SHoCKeD")){
            directionSetting.setSelection(1);
        }else if(MainActivity.suitOrder.equalsIgnoreCase("CHaSeD")){
            directionSetting.setSelection(2);
        }


        repeatText = readRepeatable();
        // Only a stored "No", in any case, selects position 0. Anything else, including the
        // missing-file default "1", selects position 1.
        if(readRepeatable().equalsIgnoreCase("No")) {
            instantRepeat.setSelection(0);
        }else{
            instantRepeat.setSelection(1);
        }

    }

    /**
     * FileWriter without append replaces the whole file, so it holds only the latest value; write
     * errors are printed and otherwise ignored.
     */
    public void setRevealSize(String size){

        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(

                    new File(getFilesDir() + File.separator + "revealsize.txt")));

            bufferedWriter.write(size);
            bufferedWriter.close();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Besides saving, this finishes the activity; here it is called from closeMenu after
     * setDirection.
     */
    public void setRepeatable(String repeat){

        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(

                    new File(getFilesDir() + File.separator + "repeatable.txt")));

            bufferedWriter.write(repeat);
            bufferedWriter.close();

        } catch (Exception e) {

            e.printStackTrace();
        }

        System.out.println("REPEATER: " + repeat);

        finish();

    }

    public void setDirection(String direction){

        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(

                    new File(getFilesDir() + File.separator + "directions.txt")));

            bufferedWriter.write(direction);
            bufferedWriter.close();

        } catch (Exception e) {

            e.printStackTrace();
        }

        System.out.println("Direction: " + direction);


    }

    /**
     * Saves both spinner labels, then reloads suitOrder from the file just written, so
     * DrawingView's swipe mapping follows the new choice. It then starts the launch activity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance of it.
     */
    public void closeMenu(View view){
        String repeatabilty = instantRepeat.getSelectedItem().toString();
        String directionSet = directionSetting.getSelectedItem().toString();
        setDirection(directionSet);
        setRepeatable(repeatabilty);
        MainActivity.suitOrder = readDirections();
        // Show a toast confirming the save
        Toast.makeText(this, "SAVED", Toast.LENGTH_SHORT).show();
        // Relaunch the app's main activity
        Context context = getBaseContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    }

    /**
     * Returns the file's lines joined with no separator, or "50" when the file is missing or
     * unreadable; onCreate parses the result as an int.
     */
    private String readRevealSize() {
        StringBuilder text = new StringBuilder("");
        String mainText = "50";
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilesDir()
                    + File.separator + "revealsize.txt")));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            Log.d("Output", text.toString());
            mainText = text.toString();
            br.close();
        }
        catch (Exception e)
        {
            return mainText;
        }
        return mainText;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (MainActivity.practiceMode){
        }
    }

    /**
     * Same pattern, but with the default "1", which matches none of the three suitOrder strings.
     */
    private String readDirections() {
        StringBuilder text = new StringBuilder("");
        String mainText = "1";
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilesDir()
                    + File.separator + "directions.txt")));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            Log.d("Output", text.toString());
            mainText = text.toString();
            br.close();
        }
        catch (Exception e)
        {
            return mainText;
        }
        return mainText;
    }


    /**
     * Opens a store search using the publisher query in the URI.
     */
    public void showAppStore(View view){

        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:ElviNia"));
        startActivity(viewIntent);
    }

    /**
     * Defaults to "1" when repeatable.txt cannot be read, which onCreate treats like any answer
     * other than "No".
     */
    private String readRepeatable() {
        StringBuilder text = new StringBuilder("");
        String mainText = "1";
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilesDir()
                    + File.separator + "repeatable.txt")));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            Log.d("Output", text.toString());
            mainText = text.toString();
            br.close();
        }
        catch (Exception e)
        {
            return mainText;
        }
        return mainText;
    }
   }

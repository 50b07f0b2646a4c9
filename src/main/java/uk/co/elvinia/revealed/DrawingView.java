/*
 * Full-screen touch view that lets the user pick a card rank by where a finger goes down and a
 * suit by the direction it moves before lifting. onDraw rebuilds thirteen rank rectangles from the
 * current canvas size on every draw. onTouchEvent tests the down point against those rectangles in
 * order, so a draw has to happen before the first touch. On lift, the swipe direction is mapped to
 * a suit through the shared MainActivity.suitOrder string, and MainActivity.removeCardSelector is
 * then called. Other code reads the results through getSelectedCard and getSelectedSuit.
 */
package uk.co.elvinia.revealed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {

    /**
     * Hit areas for the ranks, reassigned on every onDraw; until the first draw they are null.
     */
    Rect ace;
    Rect two;
    Rect three;
    Rect four;
    Rect five;
    Rect six;
    Rect seven;
    Rect eight;
    Rect nine;
    Rect ten;
    Rect jack;
    Rect queen;
    Rect king;

    public float currentX = 40;
    public float currentY = 50;
    /**
     * Both hold "NONE" until a touch sets them. A touch that misses every area, or a swipe under
     * an unmatched suitOrder, leaves the previous value in place.
     */
    String selectedCard = "NONE";
    String suitValue = "NONE";

    /**
     * The down position is kept from ACTION_DOWN to ACTION_UP so the lift can work out the swipe
     * vector.
     */
    public float downXValue;

    public float downYValue;
    /**
     * Display size in pixels, read once in the constructor. It is used only to centre the dot,
     * while the grid uses the canvas size.
     */
    int height;
    int width;

    public DrawingView(Context context) {
        super(context);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The cast requires the view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
    }


    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setColor(Color.parseColor("#020003"));

        // Draws a radius-25 dot at the centre of the display, which matches the canvas centre only
        // when the view fills the display.
        canvas.drawCircle(width/2, height/2,25,p);

        // Split the canvas into a 4x4 grid of card hit areas; the last row is a single KING area
        int dWidth = canvas.getWidth()/4;
        // Integer division drops the remainder. With a canvas 1081 pixels wide, dWidth is 270 and
        // the columns end at 1080, so a touch at x = 1080 falls in no area, KING included.
        int dHeight = canvas.getHeight()/4;

        // Rows 0 to 2 hold ACE to QUEEN, four per row from left to right. Rect.contains treats
        // right and bottom edges as exclusive, so two neighbouring cells never both match one
        // point.
        ace = new Rect(0, 0, dWidth, dHeight);
        canvas.drawRect(ace, p);

        two = new Rect(dWidth, 0, dWidth * 2, dHeight);
        canvas.drawRect(two, p);

        three = new Rect(dWidth * 2, 0, dWidth * 3, dHeight);
        canvas.drawRect(three, p);

        four = new Rect(dWidth * 3, 0, dWidth * 4, dHeight);
        canvas.drawRect(four, p);





        five = new Rect(0, dHeight, dWidth, dHeight * 2);
        canvas.drawRect(five, p);

        six = new Rect(dWidth, dHeight, dWidth * 2, dHeight * 2);
        canvas.drawRect(six, p);

        seven = new Rect(dWidth * 2, dHeight, dWidth * 3, dHeight * 2);
        canvas.drawRect(seven, p);

        eight = new Rect(dWidth * 3, dHeight, dWidth * 4, dHeight * 2);
        canvas.drawRect(eight, p);







        nine = new Rect(0, dHeight * 2, dWidth, dHeight * 3);
        canvas.drawRect(nine, p);

        ten = new Rect(dWidth, dHeight * 2, dWidth * 2, dHeight * 3);
        canvas.drawRect(ten, p);

        jack = new Rect(dWidth * 2, dHeight * 2, dWidth * 3, dHeight * 3);
        canvas.drawRect(jack, p);

        queen = new Rect(dWidth * 3, dHeight * 2, dWidth * 4, dHeight * 3);
        canvas.drawRect(queen, p);






        // KING spans all four columns of the bottom row.
        king = new Rect(0, dHeight * 3, (dWidth * 4), dHeight * 4);
        canvas.drawRect(king, p);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float posX;
        float posY;
        // getAction returns the raw action, so pointer events from a second finger fall through to
        // default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downXValue = event.getX();
                downYValue = event.getY();
                posX = event.getX();
                posY = event.getY();

                // The else-if chain stops at the first area that contains the point, using
                // coordinates truncated to int.
                if(ace.contains((int)posX, (int) posY)){

                    setSelectedCard("ACE");

                }else if(two.contains((int)posX, (int) posY)){

                   setSelectedCard("TWO");

                }else if(three.contains((int)posX, (int) posY)) {

                    setSelectedCard("THREE");

                }else if(four.contains((int)posX, (int) posY)) {

                    setSelectedCard("FOUR");

                }else if(five.contains((int)posX, (int) posY)) {

                    setSelectedCard("FIVE");

                }else if(six.contains((int)posX, (int) posY)) {

                     setSelectedCard("SIX");

                }else if(seven.contains((int)posX, (int) posY)) {

                    setSelectedCard("SEVEN");

                }else if(eight.contains((int)posX, (int) posY)) {

                   setSelectedCard("EIGHT");

                }else if(nine.contains((int)posX, (int) posY)) {

                   setSelectedCard("NINE");

                }else if(ten.contains((int)posX, (int) posY)) {

                   setSelectedCard("TEN");

                }else if(jack.contains((int)posX, (int) posY)) {

                    setSelectedCard("JACK");

                }else if(queen.contains((int)posX, (int) posY)) {

                    setSelectedCard("QUEEN");

                }else if(king.contains((int)posX, (int) posY)) {

                   setSelectedCard("KING");

                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                // A positive deltaX means the finger moved left: down at x 500 and up at x 300
                // gives 200.
                float deltaX = downXValue - upX;
                float deltaY = downYValue - upY;



            // The axis that moved further decides the direction. A tie, including a tap with no
            // movement, goes to the vertical branch, where a zero deltaY matches neither up nor
            // down, so the suit stays as it was.
            if (Math.abs(deltaX) > Math.abs(deltaY)) // This is "X" Scroller
             {
                if (downXValue < upX) { // right scroll

                    Log.v ("", "right");
                    // Mapping for each suitOrder value, compared ignoring case. H-C-D-S gives
                    // right CLUBS, left SPADES, down DIAMONDS, up HEARTS. SHoCkeD gives right
                    // HEARTS, left DIAMONDS, down CLUBS, up SPADES. CHaSeD gives right HEARTS,
                    // left DIAMONDS, down SPADES, up CLUBS. Any other value sets no suit.
                    if(MainActivity.suitOrder.equalsIgnoreCase("H-C-D-S")){ // Clubs
                        System.out.println("CLUBS");
                        suitValue = "CLUBS";
                    }else if(MainActivity.suitOrder.equalsIgnoreCase("SHoCkeD")){ // hearts
                        System.out.println("HEARTS");
                        suitValue = "HEARTS";
                    }
                    else if(MainActivity.suitOrder
                            .equalsIgnoreCase("CHaSeD")){ // hearts
                        System.out.println("HEARTS");
                        suitValue = "HEARTS";
                    }

                }
                if (downXValue > upX) { // left scroll

                    Log.v ("", "left");
                    if(MainActivity.suitOrder.equalsIgnoreCase("H-C-D-S")){ // Spades
                        System.out.println("SPADES");
                        suitValue = "SPADES";
                    }else if(MainActivity.suitOrder.equalsIgnoreCase("SHoCkeD")){ // Diamonds
                        System.out.println("DIAMONDS");
                        suitValue = "DIAMONDS";
                    }else if(MainActivity.suitOrder
                            .equalsIgnoreCase("CHaSeD")){ // Diamonds
                        System.out.println("DIAMONDS");
                        suitValue = "DIAMONDS";
                    }

                }
            } else { // Y Scroller

                Log.v ("","y ");
                if (downYValue < upY) // Scroll Down
                {

                    Log.v ("", "down");
                    if(MainActivity.suitOrder
                            .equalsIgnoreCase("H-C-D-S")){ // Diamonds
                        System.out.println("DIAMONDS");
                        suitValue = "DIAMONDS";
                    }else if(MainActivity.suitOrder
                            .equalsIgnoreCase("SHoCkeD")){ // clubs
                        System.out.println("CLUBS");
                        suitValue = "CLUBS";
                    }else if(MainActivity.suitOrder
                            .equalsIgnoreCase("CHaSeD")){ // Spades
                        System.out.println("SPADES");
                        suitValue = "SPADES";
                    }

                }
                if (downYValue > upY) // Scroll UP
                {

                    Log.v ("", "up");
                    if(MainActivity.suitOrder
                            .equalsIgnoreCase("H-C-D-S")){ // Hearts
                        suitValue = "HEARTS";
                        System.out.println("HEARTS");
                    }else if(MainActivity.suitOrder
                            .equalsIgnoreCase("SHoCkeD")){ // Spades
                        suitValue = "SPADES";
                        System.out.println("SPADES");
                    }
                    else if(MainActivity.suitOrder
                            .equalsIgnoreCase("CHaSeD")){ // Clubs
                        suitValue = "CLUBS";
                        System.out.println("CLUBS");
                    }

                }
            }

                // Runs on every lift, whether or not a card or suit was set.
                removeSelectorView();
                break;
            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture,
        // ACTION_UP among it, coming to this view.
        return true;
    }

    /**
     * Delegates to the static MainActivity.removeCardSelector.
     */
    public void removeSelectorView(){
        MainActivity.removeCardSelector();
    }

    public void setSelectedCard(String card){
        selectedCard = card;
    }


    public String getSelectedSuit(){
        return suitValue;
    }


    public String getSelectedCard(){
        return selectedCard;
    }



}

/*
 * Input screen for the crosswind calculation: runway list, wind direction and wind speed. Enter
 * moves focus on to the next field. The button replaces the result area with the views built by
 * CrossWindCalculator.Calculate from the raw field text.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CrossWind_Mainpage extends Activity
{
	/**
	 * Intent action that opens this screen with the runway field filled in from the "RWY" extra.
	 */
	public static String ACTION_CROSSWIND_CALCULATE = "europe.de.ftdevelop.aviation.airportcodes.ACTION_CROSSWIND_CALCULATE";
	
	private LinearLayout mResultLayout = null;
	private EditText mDegreeEdit = null;
	private EditText mSpeedEdit = null;
	private EditText mRWYEdit = null;
	private Button mCalcButton = null;
	
	 public void onCreate(Bundle icicle) 
	 {
	        super.onCreate(icicle);
	        setContentView(R.layout.crosswind_main); //Layout definieren
	        
	        mResultLayout = (LinearLayout) findViewById(R.id.CrossWindMainPage_Result_Layout);
	        
	        mRWYEdit = (EditText) findViewById(R.id.CrossWind_RWY_Edit);
	        // The listener reads mDegreeEdit only when a key is pressed, and by then the field
	        // below has been assigned, even though it is declared later.
	        mRWYEdit.setOnKeyListener(new View.OnKeyListener()
			{
			    public boolean onKey(View v, int KeyCode, KeyEvent KeyEvent)
			    {
			        if (KeyCode == KeyEvent.KEYCODE_ENTER)
			        {
			            if(KeyEvent.getAction() == KeyEvent.ACTION_DOWN) mDegreeEdit.requestFocus();
			        }
			        // Returning false leaves the key event unconsumed, so the EditText still gets
			        // its default Enter handling.
			        return false; //if you needed another listener
			   }
			});

	        mDegreeEdit = (EditText) findViewById(R.id.CrossWind_Degree_Edit);
	        mDegreeEdit.setOnKeyListener(new View.OnKeyListener()
			{
			    public boolean onKey(View v, int KeyCode, KeyEvent KeyEvent)
			    {
			        if (KeyCode == KeyEvent.KEYCODE_ENTER)
			        {
			            if(KeyEvent.getAction() == KeyEvent.ACTION_DOWN) mSpeedEdit.requestFocus();
			        }
			        return false; //if you needed another listener
			   }
			});
	        
	        mSpeedEdit = (EditText) findViewById(R.id.CrossWind_Speed_Edit);
	        mSpeedEdit.setOnKeyListener(new View.OnKeyListener()
			{
			    public boolean onKey(View v, int KeyCode, KeyEvent KeyEvent)
			    {
			        if (KeyCode == KeyEvent.KEYCODE_ENTER)
			        {
			            if(KeyEvent.getAction() == KeyEvent.ACTION_DOWN) mSpeedEdit.requestFocus();
			        }
			        return false; //if you needed another listener
			   }
			});
	        mCalcButton = (Button) findViewById(R.id.CrossWind_Calculate_Button);
	        mCalcButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					// Earlier results are removed first so that each press shows only the latest
					// calculation.
					mResultLayout.removeAllViews();
					// All three fields are passed as raw text. Parsing and the fallback to zero
					// happen inside CrossWindCalculator.
					mResultLayout.addView(   CrossWindCalculator.Calculate(CrossWind_Mainpage.this,
							                 mRWYEdit.getText().toString(),
							                 mDegreeEdit.getText().toString(),
							                 mSpeedEdit.getText().toString()));
				}
			});
	       
	        
	        //Action/Intent beurteilen...
	        if (getIntent().getAction() != null && (getIntent().getAction().equals(ACTION_CROSSWIND_CALCULATE)))
	        {  
	        	try
	        	{
	        		// Only the runway field is filled in. Direction and speed are entered by hand.
	        		// Any exception while reading the extra is ignored and the field keeps its
	        		// current text.
	        		mRWYEdit.setText(getIntent().getStringExtra("RWY"));
	        	} catch (Exception e){}
	        }        
	 }
}

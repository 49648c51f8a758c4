/*
 * Reads every row of the page's main layout, turns each TextView in those rows into a "tag:text"
 * line, and passes the joined text to a mail chooser when the send button is pressed.
 */
package europe.de.ftdevelop.aviation.airportcodes.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.R;

public class AP_Notify_Page extends Activity implements View.OnClickListener
{
	LinearLayout Main_Layout = null;
	Button Send_Button = null;
	
	/**
	 * Buffer that ReadSingleRow appends to across all rows; it keeps its value between presses, so
	 * SendData has to clear it before reading.
	 */
	String Data="";
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_notify_page);
        
        Main_Layout = (LinearLayout) findViewById(R.id.APNotify_MainPage_Layout);
        Send_Button = (Button) findViewById(R.id.APNotifyPage_Send_Button);
        Send_Button.setOnClickListener(this);
    }

    @Override
	public void onClick(View view)
	{
		if (view == Send_Button)
		{
			SendData();
		}
	}

	private void SendData()
	{
		Data = "";
		Daten_auslesen();
		
		Email_senden(Data);
	}

	private void ReadSingleRow(LinearLayout Zeile)
	{
		for (int i=0;i<Zeile.getChildCount();i++)
		{
			try
			{
				// Children that are not TextViews, or whose tag is not a String, throw here and
				// are skipped; a TextView without a tag adds the word null. For a tag Code and the
				// text ABC, "\nCode:ABC" is appended.
				TextView textview = (TextView) Zeile.getChildAt(i);
				String Tag = (String)textview.getTag();
				Data = Data +"\n"+Tag+":"+textview.getText().toString();
			}
			catch (Exception e)
			{
			}
		}
	}

	private void Daten_auslesen()
	{
		for (int i=0;i<Main_Layout.getChildCount();i++)
		{
			LinearLayout layout = null;

			try
			{
				// Direct children that are not LinearLayouts fail this cast and are skipped;
				// within a row only its direct children are read.
				layout = (LinearLayout) Main_Layout.getChildAt(i);
				if (layout != null)
				{
					ReadSingleRow(layout);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
    
	private void Email_senden(String Text)
	{
		Intent email = new Intent(Intent.ACTION_SEND);
		
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{"airports@app.example"});
		email.putExtra(Intent.EXTRA_SUBJECT, "Snowtam Report");
		email.putExtra(Intent.EXTRA_TEXT, Text);

		email.setType("text/plain");
		startActivity(Intent.createChooser(email, "Send mail"));
	}
}

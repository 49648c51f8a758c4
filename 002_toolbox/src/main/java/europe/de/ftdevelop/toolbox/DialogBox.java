/*
 * Builds and shows an AlertDialog as soon as an instance is constructed. The dialog has one or two
 * buttons chosen by ButtonTyp, and button clicks are forwarded to optional listener objects. Each
 * constructor stores the context, title, message, type and listeners before Create_Dialog reads
 * them. Four of the five constructors first reset the button labels from the type. The positive
 * button calls OnOkButtonListener and the negative button calls OnCancelButtonListener; each of
 * these does nothing when no listener was given.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogBox
{
	public interface OnOkButtonListener
	{
		void OnOkButton_Listener();
	}
	
	public interface OnCancelButtonListener
	{
		void OnCancelButton_Listener();
	}
	
	/**
	 * OK gives a single button. The other three types give a positive and a negative button.
	 */
	public enum ButtonTyp
	{
		OK,
		OkCancel,
		YesNO,
		Choice1Choice2
		
	}
	
	private ButtonTyp buttontyp;
	private Context context;
	private String Title	= "";
	private String Msg		= "";
	private Dialog dialog	= null;
	/**
	 * These defaults remain the labels for Choice1Choice2 unless the eight-argument constructor
	 * supplies its own.
	 */
	private String Button1_Text	= "OK";
	private String Button2_Text	= "Cancel";
	
	OnOkButtonListener onOkButtonListener			= null; 
	OnCancelButtonListener onCancelButtonListener	= null;
	
	public DialogBox(Context context, ButtonTyp buttontyp, String Title, String Msg, OnOkButtonListener onOkButtonListener)
	{
		this.context		= context;
		this.buttontyp		= buttontyp;
		this.Title			= Title;
		this.Msg			= Msg;
		this.onOkButtonListener	= onOkButtonListener;
		
		Button_Name_setzen(buttontyp);
		
		Create_Dialog();
	}
	
	public DialogBox(Context context, ButtonTyp buttontyp, String Title, String Msg, OnOkButtonListener onOkButtonListener, OnCancelButtonListener onCancelButton_Listener)
	{
		this.context		= context;
		this.buttontyp		= buttontyp;
		this.Title			= Title;
		this.Msg			= Msg;
		this.onOkButtonListener	= onOkButtonListener;
		this.onCancelButtonListener	= onCancelButton_Listener;
		
		Button_Name_setzen(buttontyp);
		
		Create_Dialog();
	}
	
	/**
	 * This is the only constructor that skips Button_Name_setzen, so the caller's two labels are
	 * used for every two-button type, YesNO included. The OK type still shows the fixed label
	 * "OK".
	 */
	public DialogBox(Context context, ButtonTyp buttontyp, String Button_Otion1_Text, String Button_Otion2_Text, String Title, String Msg, OnOkButtonListener onOkButtonListener, OnCancelButtonListener onCancelButton_Listener)
	{
		this.context					= context;
		this.buttontyp					= buttontyp;
		this.Button1_Text				= Button_Otion1_Text;
		this.Button2_Text				= Button_Otion2_Text;
		this.Title						= Title;
		this.Msg						= Msg;
		this.onOkButtonListener			= onOkButtonListener;
		this.onCancelButtonListener		= onCancelButton_Listener;
		
		Create_Dialog();
	}
	
	public DialogBox(Context context, String Title, String Msg)
	{
		this.context		= context;
		this.buttontyp		= ButtonTyp.OK;
		this.Title			= Title;
		this.Msg			= Msg;
		this.onOkButtonListener		= null;
		
		Button_Name_setzen(this.buttontyp);
		
		Create_Dialog();
	}
	
	public DialogBox(Context context, String Title, String Msg, OnOkButtonListener onOkButtonListener)
	{
		this.context		= context;
		this.buttontyp		= ButtonTyp.OK;
		this.Title			= Title;
		this.Msg			= Msg;
		this.onOkButtonListener	= onOkButtonListener;
		
		Button_Name_setzen(this.buttontyp);
		
		Create_Dialog();
	}
	
	/**
	 * Choice1Choice2 is deliberately left untouched here. It must run before Create_Dialog, which
	 * reads both label fields.
	 */
	private void Button_Name_setzen(ButtonTyp buttontyp)
	{
		if (buttontyp == ButtonTyp.OK || buttontyp == ButtonTyp.OkCancel)
		{
			Button1_Text	= "OK";
			Button2_Text	= "Cancel";
		}
		
		if (buttontyp == ButtonTyp.YesNO)
		{
			Button1_Text	= "Yes";
			Button2_Text	= "No";
		}
	}
	
	private void Create_Dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(Title);
		builder.setMessage(Msg);
  
		if (this.buttontyp == ButtonTyp.OK)
		{
			// This label is the literal "OK", not Button1_Text.
			builder.setPositiveButton( "OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					OnOkButtonListener();
				}
			});
		}

		if (this.buttontyp == ButtonTyp.OkCancel)
		{
			builder.setPositiveButton(Button1_Text, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					OnOkButtonListener();
				}
			});
			
			builder.setNegativeButton(Button2_Text, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					OnCancelButtonListener();
				}
			});
		}

		// These two types are wired the same way as OkCancel; only the labels differ.
		if (this.buttontyp == ButtonTyp.YesNO || this.buttontyp == ButtonTyp.Choice1Choice2)
		{
			builder.setPositiveButton(Button1_Text, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					OnOkButtonListener();
				}
			});
			
			builder.setNegativeButton(Button2_Text, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					OnCancelButtonListener();
				}
			});
		}
		
		// AlertDialog closes itself after a button click, so the listeners run while the dialog is
		// going away.
		dialog	= builder.create();
		
		dialog.show();
	}
	
	/**
	 * Public, so code can trigger the OK action without a click. A null listener is ignored.
	 */
	public void OnOkButtonListener()
	{
		if (onOkButtonListener != null)
		{
			onOkButtonListener.OnOkButton_Listener();
		}
	}

	public void OnCancelButtonListener()
	{
		if (onCancelButtonListener != null)
		{
			onCancelButtonListener.OnCancelButton_Listener();
		}
	}
}

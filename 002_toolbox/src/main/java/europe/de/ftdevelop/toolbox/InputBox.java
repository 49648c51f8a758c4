package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Builds and shows the dialog inside every constructor, so the input is delivered only later,
 * through a listener, when OK is pressed.
 */
public class InputBox {

	Context context;
	String Msg = "Enter text:";
	String Base_Value = "";
	EditText edit = null;
	EditText edit2 = null;
	String Edit_1_Hint = "";
	String Edit_2_Hint = "";
	String[] Forbidden_chars = null;
	boolean ShowKeyboard = false;
	AlertDialog dialog;

	int inputtype;
	OnInputBox_Input onInputBox_InputListener = null;
	public OnInputBox_InputDual onInputBox_InputDualListener = null;

	public InputBox(Context context, OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen f¸r standard text
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		// An inputtype of 0 keeps the EditText's default input type (see Create_Dialog).
		inputtype = 0;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen f¸r standard text
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		inputtype = 0;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, String BaseValue,
			OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen f¸r standard text
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.Base_Value = BaseValue;
		inputtype = 0;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, String Base_Value, int inputtype,
			OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen mit Vorgabewert und Eingabetyp
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.Base_Value = Base_Value;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, int inputtype,
			OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen f¸r standard text
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, int inputtype,
			boolean ShowKeyboard, OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen f¸r standard text
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.ShowKeyboard = ShowKeyboard;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, int inputtype,
			String[] Forbidden_chars, OnInputBox_Input onInputBoxListener) {
		// Dialogbox erstellen f¸r standard text
		this.context = context;
		this.onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.Forbidden_chars = Forbidden_chars;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg,String Edit_1_Hint, String Edit_2_hint, OnInputBox_InputDual onInputDual_Listener) {
		// Dialogbox mit zwei Eingabefeldern erstellen
		this.context = context;
		this.Msg = Msg;
		this.Edit_1_Hint = Edit_1_Hint;
		this.Edit_2_Hint = Edit_2_hint;
		this.onInputBox_InputDualListener = onInputDual_Listener;
		Create_Dialog2();
	}
	
	/**
	 * Only affects the first field; edit already exists because every constructor creates the
	 * dialog.
	 */
	public void Multiple_Line(boolean aMultiple){
		if(aMultiple){
			edit.setMaxLines(10);
		}else{
			edit.setMaxLines(1);
		}
	}
	
	/**
	 * Returns true as soon as any entry of Forbidden_chars occurs in the input. Entries are
	 * matched as substrings, so one entry may be several characters long. A null input gives
	 * false. Forbidden_chars must not be null, so callers check it first.
	 */
	private boolean Falsches_Zeichen_vorhanden(String Eingabe) {
		boolean result = false;
		int Anzahl = 0;
		if (Eingabe != null) {
			for (Anzahl = 0; Anzahl < Forbidden_chars.length; Anzahl++) {
				result = Eingabe.contains(Forbidden_chars[Anzahl]);
				if (result){
					// Setting the counter to the array length ends the loop. Without it, a later
					// entry that does not match would reset result to false.
					Anzahl = Forbidden_chars.length;
				}
			}
		}
		return result;
		
	}

	private void Create_Dialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		builder.setTitle(this.Msg);

		// Ein EingabeFeld f¸r den Text
		edit = new EditText(this.context);
		
		// ShowKeyboard is read here, so constructors must assign it before calling Create_Dialog.
		if(ShowKeyboard){
			edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				    // Forces the soft keyboard open while the field has focus and hides it from
				    // the field's window when focus leaves.
				    if (edit.hasFocus())
				    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				    else
				    	imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
				}
			});
		}

		if (this.inputtype != 0) {
			this.edit.setInputType(inputtype);
		}

		// A null or empty base value leaves the field blank.
		if ((this.Base_Value != null && this.Base_Value.length() > 0))
			this.edit.setText(this.Base_Value);

		builder.setView(edit);

		// Schalter und Event definieren:
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				if (Forbidden_chars != null && Falsches_Zeichen_vorhanden(edit.getText().toString())) {
					// 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(context, "A not allowed character was entered!", 0).show();
				} else {

					if (edit.getText().toString() != null)
						OnInputBox_Input(edit.getText().toString());
					dialog.dismiss();
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		// The dialog is shown before the constructor returns, so setters called afterwards only
		// affect later OK presses.
		dialog = builder.create();

		dialog.show();
	}

	/**
	 * Two stacked fields. Only the first is checked against Forbidden_chars; the second is passed
	 * through as typed.
	 */
	private void Create_Dialog2() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		builder.setTitle(this.Msg);

		// Einen Linear Layout erzeugen mit zwei EingabeFelder
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Zwei EingabeFelder mit Hinweistexten
		edit = new EditText(this.context);
		edit2 = new EditText(this.context);
		edit.setHint(Edit_1_Hint);
		edit2.setHint(Edit_2_Hint);
		
		if(ShowKeyboard){
			edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				    if (edit.hasFocus())
				    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				    else
				    	imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
				}
			});
		}

		// The two-field constructor sets neither inputtype nor Base_Value, so these branches keep
		// the defaults there.
		if (this.inputtype != 0) {
			this.edit.setInputType(inputtype);
		}

		if ((this.Base_Value != null && this.Base_Value.length() > 0))
			this.edit.setText(this.Base_Value);

		layout.addView(edit);
		layout.addView(edit2);
		builder.setView(layout);

		// Schalter und Event definieren:
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				if (Forbidden_chars != null && Falsches_Zeichen_vorhanden(edit.getText().toString())) {
					Toast.makeText(context, "A not allowed character was entered!", 0).show();
				} else {

					if (edit.getText().toString() != null)
						OnInputBox_InputDual(edit.getText().toString(),edit2.getText().toString());
					dialog.dismiss();
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		dialog = builder.create();

		dialog.show();
	}
	
	public void SetonInputbox_InputListener(OnInputBox_Input onInputBox_InputListener){
		this.onInputBox_InputListener = onInputBox_InputListener;
	}
	
	/**
	 * With no listener registered, the confirmed text is dropped without notice.
	 */
	public void OnInputBox_Input(String Input){
		if (this.onInputBox_InputListener != null)
			this.onInputBox_InputListener.onInputBox_Input(Input);
	}
	
	public void SetonInputbox_InputDualListener(OnInputBox_InputDual aDualListener){
		this.onInputBox_InputDualListener = aDualListener;
	}
	
	public void OnInputBox_InputDual(String Input1, String Input2){
		if(this.onInputBox_InputDualListener != null){
			this.onInputBox_InputDualListener.onInputBox_InputDual(Input1, Input2);
		}
	}

	// Schnittstelle, die nach Bestätigung den eingegebenen Text liefert
	public interface OnInputBox_Input {
		abstract void onInputBox_Input(String Input);
	}
	
	public interface OnInputBox_InputDual{
		abstract void onInputBox_InputDual(String Input1, String Input2);
	}

}

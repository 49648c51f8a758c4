/*
 * Builds and immediately shows a modal text-input dialog, with either one field or two stacked
 * fields, and hands the entered text to a callback. Every constructor only stores its arguments
 * into fields and then calls Create_Dialog (one field) or Create_Dialog2 (two fields), so those
 * fields must be set before that call. The OK handlers reach the listeners through
 * OnInputBox_Input and OnInputBox_InputDual, which read the listener field at click time. A
 * listener swapped in with the setters after construction therefore still receives the result.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class InputBox {

	/**
	 * Used for the dialog builder, the EditTexts, the toasts and the input method service lookups.
	 */
	Context context;
	/**
	 * Shown as the dialog title; constructors that take no message keep this default.
	 */
	String Msg = "Enter text:";
	/**
	 * Prefilled into the first field and fully selected, so typing replaces it; null or empty
	 * leaves the field blank.
	 */
	String Base_Value = "";
	/**
	 * First field in both layouts; Multiple_Line and the OK handlers read it, and every
	 * constructor creates it before returning.
	 */
	EditText edit = null;
	/**
	 * Second field, created only by Create_Dialog2; it stays null in the single-field layout.
	 */
	EditText edit2 = null;
	String Edit_1_Hint = "";
	String Edit_2_Hint = "";
	/**
	 * Substrings the single-field OK handler rejects; null turns the check off.
	 */
	String[] Forbidden_chars = null;
	/**
	 * When true, the first field forces the soft keyboard open on focus and hides it again when
	 * focus is lost.
	 */
	boolean ShowKeyboard = false;
	/**
	 * Input type of the first field; 0 means Create_Dialog leaves the EditText's default type,
	 * since it only applies nonzero values.
	 */
	int inputtype;
	/**
	 * Input type of the second field, used only by Create_Dialog2.
	 */
	int inputtype2;

	/**
	 * The most recently built dialog; the single-field OK click passes it to the shared handler.
	 */
	AlertDialog dialog;

	OnInputBox_Input onInputBox_InputListener = null;
	public OnInputBox_InputDual onInputBox_InputDualListener = null;

	public interface OnInputBox_Input {
		public abstract void onInputBox_Input(String Input);
	}

	public interface OnInputBox_InputDual {
		public abstract void onInputBox_InputDual(String Input1, String Input2);
	}

	public InputBox(Context context, OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		inputtype = 0;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, int inputtype,
			OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, int inputtype,
			boolean ShowKeyboard, OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.ShowKeyboard = ShowKeyboard;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, int inputtype,
			String[] Forbidden_chars, OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.Forbidden_chars = Forbidden_chars;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg,
			OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		inputtype = 0;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, String Base_Value,
			int inputtype, OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.Base_Value = Base_Value;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, String Base_Value,
			int inputtype, boolean aShowKeyboard,
			OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.inputtype = inputtype;
		this.Base_Value = Base_Value;
		ShowKeyboard = aShowKeyboard;
		Create_Dialog();
	}

	public InputBox(Context context, String Msg, String Base_Value,
			OnInputBox_Input onInputBoxListener) {
		this.context = context;
		onInputBox_InputListener = onInputBoxListener;
		this.Msg = Msg;
		this.Base_Value = Base_Value;
		inputtype = 0;
		Create_Dialog();
	}

	/**
	 * Two-field variant: the hints label the fields, and both input types are applied without a
	 * zero check, so 0 sets TYPE_NULL rather than keeping the default.
	 */
	public InputBox(Context context, String Msg, String Edit_1_Hint,
			String Edit_2_Hint, int InputType1, int InputType2,
			OnInputBox_InputDual onInputDual_Listener) {
		this.context = context;
		this.Msg = Msg;
		this.Edit_1_Hint = Edit_1_Hint;
		this.Edit_2_Hint = Edit_2_Hint;
		inputtype = InputType1;
		inputtype2 = InputType2;
		onInputBox_InputDualListener = onInputDual_Listener;
		Create_Dialog2();
	}

	/**
	 * Same two-field layout with plain text input in both fields.
	 */
	public InputBox(Context context, String Msg, String Edit_1_Hint,
			String Edit_2_Hint, OnInputBox_InputDual onInputDual_Listener) {
		this.context = context;
		this.Msg = Msg;
		this.Edit_1_Hint = Edit_1_Hint;
		this.Edit_2_Hint = Edit_2_Hint;
		onInputBox_InputDualListener = onInputDual_Listener;
		inputtype = InputType.TYPE_CLASS_TEXT;
		inputtype2 = InputType.TYPE_CLASS_TEXT;
		Create_Dialog2();
	}

	/**
	 * Affects only the first field: up to 10 lines when true, one line otherwise. It can be called
	 * after construction, because the dialog is already showing by then.
	 */
	public void Multiple_Line(boolean aMultiple) {
		if (aMultiple)
			edit.setMaxLines(10);
		else
			edit.setMaxLines(1);
	}

	/**
	 * Returns true on the first forbidden entry found anywhere in the input as a substring; for
	 * example, entries {"/", ".."} reject "a..b". Forbidden_chars must be non-null, and a null
	 * input returns false.
	 */
	private boolean Falsches_Zeichen_vorhanden(String Eingabe) {
		if (Eingabe == null)
			return false;
		for (int i = 0; i < Forbidden_chars.length; i++)
		{
			if (Eingabe.contains(Forbidden_chars[i])) {
				return true;
			}
		}

		return false;
	}

	private void Create_Dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Msg);

		edit = new EditText(context);
		// The focus listener is attached only when ShowKeyboard was set before this call.
		if (ShowKeyboard)
			edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (edit.hasFocus()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					} else
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
			});
		if (inputtype != 0)
			edit.setInputType(inputtype);

		if (Base_Value != null && Base_Value.length() > 0) {
			edit.setText(Base_Value);
			edit.selectAll();
		}
		builder.setView(edit);

		final DialogInterface.OnClickListener OK_Listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// If the text contains a forbidden entry, a toast is shown, the listener is not
				// called and the dialog stays open for a correction.
				if (Forbidden_chars != null
						&& Falsches_Zeichen_vorhanden(edit.getText()
								.toString())) {
					Toast.makeText(context, "A not allowed character was entered!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (edit.getText().toString() != null)
						OnInputBox_Input(edit.getText().toString());
					dialog.dismiss();
				}

			}
		};
		builder.setPositiveButton("OK", OK_Listener);
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		dialog = builder.create();
		// Requests the soft keyboard before the dialog appears, so the user can type right away.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// show() must come first, because getButton returns the button only after the dialog has
		// been shown.
		dialog.show();
		// The button's own click listener replaces the builder's, which would always close the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Routes the click through the same handler with the dialog field, so validation
				// and dismissal stay in one place.
				OK_Listener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
			}
		});
	}

	private void Create_Dialog2()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Msg);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The fields are stacked vertically, with the first field on top.
		edit = new EditText(context);

		edit2 = new EditText(context);
		edit.setHint(Edit_1_Hint);
		edit2.setHint(Edit_2_Hint);
		edit.setInputType(inputtype);
		edit2.setInputType(inputtype2);

		if (ShowKeyboard)
			edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (edit.hasFocus()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					} else
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
			});
		if (inputtype != 0)
			edit.setInputType(inputtype);

		if (Base_Value != null && Base_Value.length() > 0) {
			edit.setText(Base_Value);
			edit.selectAll();
		}
		layout.addView(edit);
		layout.addView(edit2);

		builder.setView(layout);

		// Here the handler stays the builder's listener, so AlertDialog closes itself after it
		// runs. Both field values go to the dual listener in field order.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (Forbidden_chars != null
						&& Falsches_Zeichen_vorhanden(edit.getText()
								.toString())) {
					Toast.makeText(context, "A not allowed character was entered!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (edit.getText().toString() != null)
						OnInputBox_InputDual(edit.getText().toString(), edit2
								.getText().toString());
					dialog.dismiss();
				}

			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		dialog = builder.create();
		dialog.show();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Replaces the single-field callback; it takes effect on the next OK click even while the
	 * dialog is open.
	 */
	public void SetonInputbox_InputListener(
			OnInputBox_Input onInputBox_InputListener) {
		this.onInputBox_InputListener = onInputBox_InputListener;
	}

	/**
	 * Forwards to the current single-field listener; with a null listener the input is dropped.
	 */
	public void OnInputBox_Input(String Input) {

		if (onInputBox_InputListener != null) {
			onInputBox_InputListener.onInputBox_Input(Input);
		}
	}

	public void SetonInputbox_InputDualListener(
			OnInputBox_InputDual onInputBox_DualInputListener) {
		this.onInputBox_InputDualListener = onInputBox_DualInputListener;
	}

	/**
	 * Same forwarding for the two-field callback.
	 */
	public void OnInputBox_InputDual(String Input1, String Input2) {

		if (onInputBox_InputDualListener != null) {
			onInputBox_InputDualListener.onInputBox_InputDual(Input1, Input2);
		}
	}
}

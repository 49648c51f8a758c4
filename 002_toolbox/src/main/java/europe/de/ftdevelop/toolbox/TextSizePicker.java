/*
 * Shows a dialog listing text sizes 10 to 43 and, on OK, applies the picked size to an optional
 * TextView or TextView array and reports it to OnTextSizeChanged. Every constructor sets its
 * fields and then calls Create_Dialog at once. Sizes read from the views become the preselected
 * row, and Eingabe_Textsize holds the size that OK applies, updated on each tap.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class TextSizePicker{

	Context context;
	OnTextSizeChanged onTextSizeChangedListener = null;
	AlertDialog alertdialog = null;
	TextView actualview = null;
	TextView[] actualviews = null;
	/**
	 * Used when OK is pressed before any size is tapped and no size is known.
	 */
	float Eingabe_Textsize = 17;
	/**
	 * Holds a pixel size from a view, or 17, until Create_Dialog replaces it with a row index; -1
	 * means no row is preselected.
	 */
	float actualSize = -1;
	String Msg = "Change Textsize";
	
	
	

	   public TextSizePicker(Context context,OnTextSizeChanged TextSizeListener){
		   this.context = context;
		   
		   
		   this.onTextSizeChangedListener = TextSizeListener;
		   Create_Dialog();
	   }
	   


	
public TextSizePicker(Context context, OnTextSizeChanged textSizeListener,
		TextView actualview) {
	this.context = context;
	this.actualview = actualview;
	this.onTextSizeChangedListener = textSizeListener;
	
	
	// getTextSize returns pixels, which Create_Dialog turns back into a row. A null view falls
	// back to 17, which goes through the same conversion.
	if (actualview != null){
		actualSize = actualview.getTextSize(); 
	}else{
		actualSize = 17;
	}
	
	Create_Dialog();
}






public TextSizePicker(Context context, OnTextSizeChanged textSizeListener,
		String msg) {
	this.context = context;
	this.Msg = msg;
	
	
	this.onTextSizeChangedListener = textSizeListener;
	Create_Dialog();
}




public TextSizePicker(Context context, OnTextSizeChanged textSizeListener,
		TextView[] actualviews) {
	this.context = context;
	this.actualviews = actualviews;
	
	
// Only the first view's size decides the preselected row.
if (actualviews != null){
	if (actualviews.length > 0){
		actualSize = actualviews[0].getTextSize(); 
	}else{
		actualSize = 17;
	}
}else{
	actualSize = 17;
}
	
	this.onTextSizeChangedListener = textSizeListener;
	Create_Dialog();
}






private void Create_Dialog() {
    	// The list runs from 10 to 43, so each entry sits 10 above its index.
    	final CharSequence[] array = {"10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31","32","33","34","35","36","37","38","39","40","41","42","43"};


          AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setTitle(Msg);


		if (actualSize > -1){
			
			Log.e("actual size f\u00fcr choicer vor", " " +actualSize);
			// Pixels divided by density give dp, floored, minus 10 gives the row: 34 px at density
			// 2.0 gives 17, so row 7, labelled 17.
			actualSize = (float) Math.floor(  actualSize/ context.getResources().getDisplayMetrics().density) - 10;
			Log.e("actual size f\u00fcr choicer nach", " " +actualSize);
			// OK without a tap keeps the preselected size.
			Eingabe_Textsize = actualSize + 10;

			 
		}


		// When actualSize is still -1, no row is checked.
		builder.setSingleChoiceItems(array,(int) actualSize,
		        new DialogInterface.OnClickListener() {
					CharSequence Eingabe_Char;
		            public void onClick(DialogInterface dialog, int item) {
		            	
		            	
		    		   Eingabe_Char = array[item].toString();	
		    		   Log.e("einabe cahra", "" + Eingabe_Char.toString());
		            	
		    		   // The row's label is parsed as an integer, so row 5 gives 15.
		    		   Eingabe_Textsize =  Integer.parseInt(""+Eingabe_Char.toString());
		            	  
		            	  
		            	};
		            	  });
						
						
						

		
		 	  
		      // The single view gets setTextSize(float), which uses sp units, while the array
		      // views get explicit dip units; the listener receives the same number in both cases.
		      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		                 public void onClick(DialogInterface dialog, int which) { 
		                	 if (actualview != null){
							 actualview.setTextSize(Eingabe_Textsize);
		                	 }
		                	 if (actualviews != null){
		                		 Log.e("Textsize Picker onClick eingabe ", " "+ Eingabe_Textsize );
		                		 for(int i = 0; i < actualviews.length; i++){
		                			 actualviews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,Eingabe_Textsize);
		                			 Log.e("Textsize Picker onClick for " + i, " "+ actualviews[i].getTextSize() );
		                		 }
		                	 }
		                	 OnTextSizeChanged(Eingabe_Textsize);		     
		                	 dialog.dismiss();  
		                	 } 
		                 }); 
		         
		      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
		                 public void onClick(DialogInterface dialog, int which) { 
		                         dialog.cancel(); 
		                 } 
		         }); 
		      alertdialog = builder.create(); 
		      alertdialog.show(); 

		
	}




	/**
	 * Receives the chosen size as a bare number with no unit.
	 */
	public static  interface OnTextSizeChanged{
		public void onTextSizeChanged(float Textsize);
	}
	
	
	public void setOnTextSizeChanged(OnTextSizeChanged listener){
		this.onTextSizeChangedListener = listener;
	}
	
	private void  OnTextSizeChanged(float New_Textsize){
		if (onTextSizeChangedListener != null){
			onTextSizeChangedListener.onTextSizeChanged(New_Textsize);
		}
	}

}

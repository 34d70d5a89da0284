/*
 * Lets the user choose a clock face for a second kind of home-screen widget and returns that
 * choice to the widget host. onCreate takes the widget id from the launching intent, fills a
 * Gallery with eleven previews via ImageAdapter, and records a density label that ImageAdapter
 * uses when sizing each preview. The selection listener stores the current index in positionG. The
 * accept button either sends that index and the id to Widget2.actualizarWidget and finishes with
 * RESULT_OK, or shows a help dialog. Two ad views are loaded as well.
 */
package com.fentenix.reloj_analogicoFREE;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Configuracion2 extends Activity 
{
	protected static final String TAG = Configuracion2.class.getName();
	
    private Button aceptar;
    private Gallery myGallery;
    private AdView adView,adView2;
    String resolucion = "";
    int width = 0, height = 0, mAppWidgetId = 0;
    /**
     * Holds the gallery index from the latest selection callback; its initial 0 means accepting
     * before any callback applies the first preview.
     */
    private int positionG;
    
    Handler mHandler;
    
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        setContentView(R.layout.activity_conf);
        
        //INIT RESOURCES
        // Get the Intent that started this activity and extract the widget id
	    Intent intentOrigen = getIntent();
	    Bundle extras = intentOrigen.getExtras();
	    // When the intent carries no extras, getExtras returns null, the exception is caught and
	    // ignored, and mAppWidgetId keeps 0; an absent key gives INVALID_APPWIDGET_ID instead.
	    try{
	    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    }catch(Exception e){
	    	
	    }
	    
	    aceptar = findViewById(R.id.aceptar);
	    myGallery = findViewById(R.id.myGallery);
	    myGallery.setAdapter(new ImageAdapter(this));
	    
	    //Permite obtener las dimensiones de la pantalla del movil
	    DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Turns the density bucket into the label used by getView. A 160 dpi screen matches
		// DENSITY_MEDIUM, becomes "media" and gets 250x250 pixel previews. Densities not listed
		// here leave the label empty, which gets the 170x170 fallback.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			resolucion = "alta";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			resolucion = "media";
			break;
		case DisplayMetrics.DENSITY_LOW:
			resolucion = "baja";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			resolucion = "superalta";
			break;
		}
		
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();  // ancho
		height = display.getHeight();  // alto 
		Log.v("TAMAÑO PANTALLA: ", "X: "+width+" Y: "+height);
		
        //ALERTA 1
		AlertDialog.Builder alerta1 = new AlertDialog.Builder(this);
		alerta1.setTitle(R.string.textoAyuda);
		alerta1.setMessage(R.string.ayuda);
        // With an empty listener, this button does nothing beyond dismissing the dialog.
        alerta1.setPositiveButton("Aceptar",  new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface v, int id){
		}
        });
        
        myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

        		
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				positionG = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
	    
		aceptar.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Solo los primeros relojes estan disponibles; el resto muestra la ayuda
			if (positionG <= 4){
			// Only indexes 0 through 4 of the eleven previews get here; indexes 5 through 10 show
			// the help dialog and keep the activity open.
			Context context = Configuracion2.this;
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// The raw gallery index is the face choice, so changing the order of myImageIds
				// changes what each position sends to Widget2.
				Widget2.actualizarWidget(context, appWidgetManager, positionG, mAppWidgetId);
				// Make sure we pass back the original appWidgetId
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				// Returning RESULT_OK with the original widget id is what lets the widget host
				// keep the newly added widget.
				setResult(RESULT_OK, resultValue);
				finish();
			}
			else{
				alerta1.show();
			}
		}
		});

		
		//PUBLICIDAD
    	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    	LinearLayout layout = findViewById(R.id.publicidad);
    	layout.addView(adView);
    	adView.loadAd(new AdRequest());
   
   
    	//PUBLICIDAD
    	adView2 = new AdView(this, AdSize.IAB_MRECT, "YOUR_AD_UNIT_ID");
    	LinearLayout layout2 = findViewById(R.id.publicidad2);
    	layout2.addView(adView2);
    	adView2.loadAd(new AdRequest());

        
}
    
  //ADAPTOR PARA LOS ELEMENTOS MOSTRADOS EN LA GALERIA
  public class ImageAdapter extends BaseAdapter {
		
	 //LISTADO DE IMAGENES	
  	 private int[] myImageIds = {R.drawable.muesta_reloj_sandia,R.drawable.reloj_flor,R.drawable.reloj_baloncesto,
  			 							R.drawable.reloj_clasico,R.drawable.reloj_luna,R.drawable.reloj_supermario,
  			 							R.drawable.reloj_pacman,R.drawable.reloj_gears,R.drawable.reloj_naruto,
  			 							R.drawable.reloj_sasuke,R.drawable.reloj_one_piece};
  	
  	 //CONTEXTO LOCAL
	 private Context myContext;
	    
	 //GALLERY CONSTRUCTOR
	 public ImageAdapter(Context c) {								
	      myContext = c;
	 }
	    
	 //OVERRIDE METHODS	 				 
	 public int getCount() {			
	      // Derived from the image array only; the positionG <= 4 check in the accept listener is
	      // independent of this count.
	      return myImageIds.length;
	 }
	 
	 @Override
	 public Object getItem(int position) {
	      return position;
	 }
	 
     @Override
	 public long getItemId(int position) { 							
		  return position;
	 }

     /**
      * Creates a fresh ImageView per call, sized according to the enclosing activity's resolucion
      * field.
      */
     @Override
	 public View getView(int position, View convertView, ViewGroup parent) { 
		  
		  //IMAGEN A MOSTRAR
		  ImageView iv = new ImageView(myContext);
	          
		  //PROPIEDADES A MOSTRAR DE LA IMAGEN
		  iv.setImageResource(myImageIds[position]);				
	      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	      
	      //observar resolucion
	      if(resolucion.equals("superalta")){
	    	  iv.setLayoutParams(new Gallery.LayoutParams(700, 700));	  
	      }else if(resolucion.equals("alta")){
	    	  iv.setLayoutParams(new Gallery.LayoutParams(400, 400));
	      }else if(resolucion.equals("media")){
	    	  iv.setLayoutParams(new Gallery.LayoutParams(250, 250));
	      }else{
	    	  iv.setLayoutParams(new Gallery.LayoutParams(170, 170));
	      }
	      Log.v("RESOLUCION: "," "+resolucion);
	      return iv;
	    }
  }
}

package com.torvato.hiddencamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.torvato.hiddencamera.fragments.MenuFragment;
import com.torvato.hiddencamera.model.AdmobProvider;
import com.torvato.hiddencamera.model.DebugLogger;
import com.torvato.hiddencamera.model.MediaStorage;
import com.torvato.hiddencamera.model.SettingsPreferences;
import com.torvato.hiddencamera.model.Statistics;

import java.util.HashMap;

/**
 * Grid of the app's pictures with a menu fragment and an ad. Pictures are reloaded on every
 * resume, and the trash icon deletes the pictures marked in MediaStorage.imagesToDelete after the
 * user confirms.
 */
public class GalleryActivity extends FragmentActivity {

	protected GridView gallery;
	protected ProgressDialog dialog;
	protected Context context;
	protected Handler handler;
	protected GalleryActivity activity;
	public MediaStorage mediaStorage;
	private SettingsPreferences preferences;
	
	/** Dane potrzebne do wyœwietlania zdjêæ */
	private HashMap<Integer, String> images = new HashMap<Integer, String>();
	
	/**
	 * Konstruktor galerii
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
		
		/** Utworzenie widoku galerii */
        setContentView(R.layout.gallery);
        
        /** Zapisanie kontekstu zewnêtrznego */
        activity = this;
        // The application context goes to MediaStorage, preferences and toasts. Dialogs use the
        // activity instead, because an AlertDialog needs an activity window.
        context = getApplicationContext();

        /** Pobranie informacji na temat programu */
		preferences = SettingsPreferences.getInstance(context);
		
		/** Wyœwietlenie informacji o uruchomieniu activity w logach */
		DebugLogger.log("construct");
		
		// The fragment is looked up by tag first. After a restart the fragment manager restores
		// the old menu, and adding it again would put two menus in menu_frame.
		addFragment();
		
		installAdmob();
    }
	
	/**
	 * Metoda jest wywo³ywana po w³¹czeniu ekranu
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		/** Wyœwietlenie informacji o wznowieniu activity w logach */
		DebugLogger.log("resume");
		
		/** Pobranie kontroli listy galerii */
		gallery = findViewById(R.id.gallery_list);
		
		/** Utworzenie obiektu MediaStorage z dostarczon¹ list¹ galerii */
		mediaStorage = new MediaStorage(gallery, context);
		
		/** Przes³anie powiadomienia do handlera */
		DebugLogger.log("thread start");
		// The Handler is created here on the main thread, so posted code runs on the main looper.
		// The views can only be changed from there, after the background load ends.
		handler = new Handler();
		// The thread keeps its own reference, as onPause may null the field before it runs.
		final MediaStorage storage = mediaStorage;

		/** Utworzenie w¹tku ³aduj¹cego zdjêcia */
		Thread thread = new Thread (new Runnable() {
		    // Every resume builds a fresh MediaStorage and starts a new load. threadFinishCallback
		    // runs only after getPictures returns.
		    public void run() {
		    	/** ...praca w¹tku... */
		    	storage.getPictures(true);
		    	
		        handler.post(new Runnable() {
		            public void run() {
		                /** ...po zakoñczeniu gotowoœæ listy zdjêæ... */
		            	DebugLogger.log("threadFinishCallback");
		                threadFinishCallback();
		            }
		        });
		    }
		});
		
		/** Uruchomienie w¹tku */
		thread.start();
	}
	
	/**
	 * Co ma siê staæ, jak w¹tek ³adowania zdjêæ siê zakoñczy
	 */
	protected void threadFinishCallback()
	{
		/** Usuniêcie informacji o ³adowaniu */
		RelativeLayout loader = findViewById(R.id.loader_layout);
		// GONE rather than INVISIBLE, so the loader also stops taking up layout space.
		loader.setVisibility(View.GONE);
		
		// Any failure while building the list, of any Throwable type, ends with the "no pictures"
		// tip showing.
		try 
		{
			/** Czy s¹ tam zdjêcia ? */
			if(mediaStorage.images.size() > 0)
			{
				/** Uruchomienie listy zdjêæ */
				LinearLayout galleryLayout = findViewById(R.id.gallery_layout);
				galleryLayout.setVisibility(View.VISIBLE);
				
				/** Ukrycie informacji, ¿e nie ma zdjêæ */
				RelativeLayout tipLayout = findViewById(R.id.tip_layout);
				tipLayout.setVisibility(View.GONE);
				
				/** Generowanie listy zdjêæ */
				mediaStorage.installListWithImages();
			
				/** Dodanie listenerów po klikniêciu w zdjêcia */
				mediaStorage.addClickListeners(activity);
				
				/** Dodanie klikniêcia na kosz */
				ImageView trash = findViewById(R.id.trash);
				// setOnClickListener replaces the old listener, so reloading many times still
				// leaves one handler on the trash icon.
				trash.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						/** Czy jest jakiœ kandydat do usuniêcia ?	 */
						if(mediaStorage.imagesToDelete.size() > 0)
						{
							/** Powiadomienie o tym, jak zachowa siê wtyczka */
							new AlertDialog.Builder(activity)
				            .setIcon(android.R.drawable.ic_dialog_alert)
				            .setTitle(R.string.delete_dialog_title)
				            .setMessage(R.string.delete_dialog_description)
				            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	
				                @Override
				                public void onClick(DialogInterface dialog, int which) {
				                	// Deletion runs only if candidates still exist when Yes is
				                	// pressed. It is followed by onResume to rebuild the storage
				                	// and grid.
				                	if(mediaStorage.imagesToDelete.size() > 0)
				        			{
				        				/** Skasowanie zdjêæ */
				        				mediaStorage.deleteImages();
				        			
				        				/** Powiadomienie o tym, ¿e kasowanie siê powiod³o */
				        				Toast.makeText(context, R.string.delete_success_toast, Toast.LENGTH_SHORT).show();
				        				
				        				/** Ponowne za³adowanie listy */
				        				onResume();
				        				
				        				Statistics.trackEvent(getApplicationContext(), "delete images");
				        			}
				                }

								

				            })
				            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int which) {
				                	Statistics.trackEvent(getApplicationContext(), "cancel delete");
				                }



				            })
				            .show();		
						}
					}
				});
			}
			else
			{
				/** Wyœwietlenie informacji, ¿e nie ma zdjêæ */
				RelativeLayout tipLayout = findViewById(R.id.tip_layout);
				// An empty gallery shows the tip. The tutorial dialog opens only when neither the
				// back nor the front widget is installed.
				tipLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.gallery_layout).setVisibility(View.GONE);
				
				/** Nie zainstalowano widgetów */
				if(preferences.hasBackWidget == false && preferences.hasFrontWidget == false)
				{
					Statistics.trackEvent(getApplicationContext(), "show tutorial advice dialog");
					showTipDialog();
				}
			}
		}
		catch (Throwable e) {
			/** Wyœwietlenie informacji, ¿e nie ma zdjêæ */
			RelativeLayout tipLayout = findViewById(R.id.tip_layout);
			tipLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Metoda, która wyœwietla okienko up³ywaj¹ce w momencie, gdy program nie ma jeszcze zdjêæ
	 */
	private void showTipDialog()
	{
		/** Czy u¿ytkownik chce zobaczyæ tutorial ? */
		new AlertDialog.Builder(activity)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.tutorial_title)
        .setMessage(R.string.tutorial_description)
        .setPositiveButton(R.string.tutorial_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Intent i = new Intent(context, TutorialActivity.class);
            	startActivity(i);	
            	
            	Statistics.trackEvent(getApplicationContext(), "see tutorial");
            }

		

        })
        .setNegativeButton(R.string.no_tutorial_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Statistics.trackEvent(getApplicationContext(), "no tutorial");
            }



        })
        .show();
	}
	
	/**
	 * Metoda dodaj¹ca do activity listê rozwijan¹.
	 */
	private void addFragment()
	{
		/** Sprawdzenie, czy menu nie zosta³o dodane do activity */
	    Fragment f = getSupportFragmentManager().findFragmentByTag("menu_fragment");
	    
	    /** Czy menu nie zosta³o dodane ? */
	    if (f == null)
	    {
	        /**
	         * Fragment nie istnieje w tym wypadku... tworzê go  i dodajê do
	         * activity.
	         */
	        Fragment newFragment = new MenuFragment();
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        
	        // The tag must match the one addFragment looks up, or a duplicate menu would be added.
	        transaction.add(R.id.menu_frame, newFragment, "menu_fragment");
	        transaction.commit();
	    }
	}
    
    /**
     * Destruktor activity
     */
    @Override
    protected void onPause() {
    	
    	// mediaStorage is null if the activity pauses before the first resume. Setting it to null
    	// here makes the next resume build a new one.
    	if(mediaStorage != null)
    		mediaStorage.finish();
    	
    	/** W³¹cz garbage collectora */
    	mediaStorage = null;
    	
		super.onPause();
	}
	
	/**
	 * Metoda, która s³u¿y nam do przechwycenia przycisków painu dotykowego
	 */
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	  public void onStart() {
	    super.onStart();
	    // The activityStart and activityStop calls are paired in onStart and onStop, so each
	    // visible period is tracked once.
	    EasyTracker.getInstance().activityStart(this);
	  }
	 
    @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
    
    public void installAdmob()
    {
    	// The ad is placed into admob_container, which must exist in the gallery layout.
    	AdmobProvider.loadAdTo(R.id.admob_container, this);
    }
}

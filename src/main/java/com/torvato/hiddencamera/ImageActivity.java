package com.torvato.hiddencamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.torvato.hiddencamera.model.DebugLogger;
import com.torvato.hiddencamera.model.MediaStorage;
import com.torvato.hiddencamera.model.Statistics;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Full-screen viewer that is swiped left and right. Each picture gets an empty ImageView in the
 * flipper, and bitmaps are decoded only for the current picture and its neighbours.
 */
public class ImageActivity extends Activity {

	private MediaStorage mediaStorage;
	private ViewFlipper flipper;
	private Handler handler;
	
	private float lastX;
	private int currentPosition = 0;
	
	/**
	 * Holds the positions whose bitmap is already set. An entry is removed, and its bitmap dropped
	 * from its view, once the position is more than one step from the current picture.
	 */
	private Map<Integer, Boolean> loadedImages = new HashMap<Integer, Boolean>(); 

	/**
	 * Konstruktor galerii
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Utworzenie widoku galerii */
		setContentView(R.layout.image);

		/** Przesuniêcie na to, które zdjêcie po przekazaniu */
		try {
			Intent i = getIntent();
			
			// getExtras() is null when no extras were passed, and getInt gives 0 for a missing
			// key. Either way the viewer starts at position 0.
			currentPosition = i.getExtras().getInt("position");
		} catch (Throwable e) {
			DebugLogger.log("error getting position");
		}

		/** Utworzenie obiektu MediaStorage z dostarczon¹ list¹ galerii */
		mediaStorage = new MediaStorage(null, getApplicationContext());

		/** Utworzenie uchywtu panela ³aduj¹cego galeriê zdjêæ */
		handler = new Handler();

		/** Utworzenie w¹tku ³aduj¹cego zdjêcia */
		Thread thread = new Thread(new Runnable() {
			public void run() {
				/** ...praca w¹tku... */
				mediaStorage.getPictures(false);

				handler.post(new Runnable() {
					public void run() {
						/**
						 * ...po zakoñczeniu gotowoœæ listy zdjêæ...
						 */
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
	 * Destruktor activity
	 */
	@Override
	protected void onPause() {
		mediaStorage.finish();

		super.onPause();
	}

	/**
	 * Co ma siê staæ, jak w¹tek ³adowania zdjêæ siê zakoñczy
	 * @return void
	 */
	private void threadFinishCallback() {

		// Child i is later filled from images.get(i), so child indexes double as map keys 0 to
		// size-1.
		int i = 0;

		flipper = findViewById(R.id.view_flipper);

		for (MediaStorage.ImageRow image : mediaStorage.images.values()) {
			/** Tworzenie obrazka */
			ImageView imageView = new ImageView(getApplicationContext());
			
			/** Dodanie obrazka */
			flipper.addView(imageView, i);

			/** Inkrementacja i */
			i++;
		}
		
		/** Ustawienie id  */
		flipper.setDisplayedChild(currentPosition);
		
		/** Za³adowanie przycisków */
		installButtons();
		
		/** Wstêpne za³adowanie zdjêæ */
		loadMoreImages();
	}
	
	private void installButtons()
	{
		ImageButton share = findViewById(R.id.share_button);	
		
		/** Udostêpnienie zdjêcia */
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Statistics.trackEvent(getApplicationContext(), "share image");
				
				/** Debugowanie */
				DebugLogger.log(mediaStorage.images.get(currentPosition).path + " id="+currentPosition);
				
				/** Tworzymy adres do obrazu */
				Uri imageUri = Uri.fromFile(new File(mediaStorage.images.get(currentPosition).path)); 
				
				/** Tworzenie intencji */
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				
				/** Nowa zak³adka */
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				// The share intent sends the current file as image/png through a chooser.
				sharingIntent.setType("image/png");
				
				/** Wywo³anie intencji */
				startActivity(Intent.createChooser(sharingIntent, "Send image using.."));   
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		
		// A swipe is the difference between the x at touch-down and at lift-off. Moves in between
		// are ignored.
		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate

		case MotionEvent.ACTION_DOWN: {
			lastX = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// The flipper is set only once the picture list has loaded; until then a swipe is ignored.
			if (flipper == null)
				break;
			float currentX = touchevent.getX();

			
			// A swipe to the right goes back one picture and stops at the first child.
			// currentPosition is kept in step with the displayed child.
			if (lastX < currentX) {
				if (flipper.getDisplayedChild() == 0)
					break;

				flipper.setInAnimation(this, R.anim.in_from_left);
				flipper.setOutAnimation(this, R.anim.out_to_right);
				flipper.showPrevious();
				
				currentPosition--;
				loadMoreImages();
			}

			if (lastX > currentX) {
				// A swipe to the left goes forward only while the displayed child is below the
				// last index, size-1.
				if (flipper.getDisplayedChild() < mediaStorage.images.size() - 1) {
					flipper.setInAnimation(this, R.anim.in_from_right);
					flipper.setOutAnimation(this, R.anim.out_to_left);
					flipper.showNext();
				
					currentPosition++;
					loadMoreImages();
				}
			}
			break;
		}
		}
		return false;
	}
	
	/**
	 * Za³aduj o jeden ,wiêcej z przodu i z ty³u
	 */
	private void loadMoreImages()
	{
		DebugLogger.log(currentPosition + "");
		
		// Bitmaps more than one step away are released first, so at most three stay decoded.
		for (Iterator<Integer> it = loadedImages.keySet().iterator(); it.hasNext();) {
			int loaded = it.next();
			if (Math.abs(loaded - currentPosition) > 1) {
				((ImageView) flipper.getChildAt(loaded)).setImageDrawable(null);
				it.remove();
			}
		}
		
		// Only the current position and its two neighbours are loaded, and positions out of range
		// are skipped. With 5 pictures, position 0 loads 0 and 1, and position 4 loads 4 and 3.
		if(currentPosition >= 0 && currentPosition < mediaStorage.images.size())
			loadImage(currentPosition);
		if(currentPosition-1 >= 0 && currentPosition-1 < mediaStorage.images.size())
			loadImage(currentPosition-1);
		if(currentPosition+1 >= 0 && currentPosition+1 < mediaStorage.images.size())
			loadImage(currentPosition+1);
	}
	
	/**
	 * Za³aduj zdjêcie
	 * 
	 * @param int i
	 */
	private void loadImage(int i)
	{
		if(loadedImages.get(i) != null)
			return;
		
		DebugLogger.log("loading image " + i);
		
		// A failed decode is only printed. The position is not marked as loaded, so it is tried
		// again when it becomes a neighbour.
		try {
			DebugLogger.log(mediaStorage.images.get(i).path);
			
			/** Za³aduj zdjêcie */
			Bitmap bmp = BitmapFactory.decodeFile(mediaStorage.images.get(i).path);
		
			/** Ustawienie img resource */
			((ImageView) flipper.getChildAt(i)).setImageBitmap(bmp);
			
			/** Wrzucenie tego zdjecia do za³adownaych */
			loadedImages.put(i, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	 }
	
	@Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }
	 
    @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
}

package com.torvato.hiddencamera.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvato.hiddencamera.GalleryActivity;
import com.torvato.hiddencamera.ImageActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The pictures in the app's own pictures folder, numbered 0 to size-1 in file-name order, and the
 * grid that shows them with a check box each to mark pictures for deletion.
 */
public class MediaStorage {

	/** Longest side of a thumbnail in pixels */
	private static final int THUMBNAIL_SIZE = 160;

	public HashMap<Integer, ImageRow> images = new HashMap<Integer, ImageRow>();

	/** Paths of the pictures marked for deletion */
	public HashSet<String> imagesToDelete = new HashSet<String>();

	private GridView gallery;
	private Context context;

	public static class ImageRow {
		public String path;
		public Bitmap thumbnail;
	}

	public MediaStorage(GridView gallery, Context context)
	{
		this.gallery = gallery;
		this.context = context;
	}

	/**
	 * Reads the pictures; with thumbnails, also decodes a small one for each.
	 */
	public void getPictures(boolean thumbnails)
	{
		File[] files = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		if(files == null)
			return;
		Arrays.sort(files);

		for(File file : files)
		{
			if(!file.isFile() || !file.getName().toLowerCase().matches(".*\\.(jpe?g|png)"))
				continue;

			ImageRow row = new ImageRow();
			row.path = file.getPath();
			if(thumbnails)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(row.path, options);
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
				options.inJustDecodeBounds = false;
				row.thumbnail = BitmapFactory.decodeFile(row.path, options);
			}
			images.put(images.size(), row);
		}
	}

	public void installListWithImages()
	{
		gallery.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = (FrameLayout) convertView;
				if(cell == null)
				{
					cell = new FrameLayout(parent.getContext());
					ImageView thumbnail = new ImageView(parent.getContext());
					thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cell.addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, THUMBNAIL_SIZE);
					CheckBox check = new CheckBox(parent.getContext());
					// A focusable check box would take the cell's clicks from the grid.
					check.setFocusable(false);
					cell.addView(check);
				}
				final ImageRow row = images.get(position);
				((ImageView) cell.getChildAt(0)).setImageBitmap(row.thumbnail);

				CheckBox check = (CheckBox) cell.getChildAt(1);
				check.setChecked(imagesToDelete.contains(row.path));
				check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(((CheckBox) v).isChecked())
							imagesToDelete.add(row.path);
						else
							imagesToDelete.remove(row.path);
					}
				});
				return cell;
			}
		});
	}

	public void addClickListeners(final GalleryActivity activity)
	{
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});
	}

	public void deleteImages()
	{
		for(String path : imagesToDelete)
			new File(path).delete();
		imagesToDelete.clear();
	}

	/**
	 * Drops the thumbnails and the grid's cells that show them. The paths stay usable.
	 */
	public void finish()
	{
		if(gallery != null)
			gallery.setAdapter(null);
		for(ImageRow row : images.values())
			row.thumbnail = null;
	}
}

/*
 * Shows one asset picture, named by the "bmpValue" intent extra, with share, save and close
 * buttons. onCreate loads the bitmap from assets and builds a linked, partly italic text used as
 * the share message. Share inserts the bitmap into MediaStore and offers an ACTION_SEND chooser.
 * Save hands the bitmap and its name to the ApplicationBitmap application object and opens
 * PuzzleActivity.
 */
package com.obdera.times.bamboo.all.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.times.bamboo.all.ApplicationBitmap;
import com.obdera.times.bamboo.all.R;

import java.io.BufferedInputStream;

public class PopActivity extends Activity implements View.OnClickListener
{
	Bitmap picture;
	ImageView pictureView;
	ImageView shareButton;
	ImageView saveButton;
	ImageView closeButton;
	TextView linkView;
	String pictureName;
	ApplicationBitmap app;
	/**
	 * Returns null when opening or decoding throws; decodeStream can also yield null for
	 * unreadable data, which is returned as is.
	 */
	private Bitmap loadAsset(String filename)
	{
		boolean success = true;
		Bitmap bitmap = null;

		//loading bitmap from asset with given filename
		BufferedInputStream inStream = null;
		try {
			//open file specified by filename
			inStream = new BufferedInputStream(getAssets().open(filename));

			//construct bitmap from stream
			bitmap = BitmapFactory.decodeStream(inStream);

			//success!
			success = true;
		}
		catch(Exception e) {
			//error has occurred
			success = false;
			e.printStackTrace();
		}
		finally {

			//make sure we close the stream
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {}
			}
		}

		//return failure
		if(success == false) {
			return null;
		}

		//return bitmap if succeeded in loading it
		return bitmap;
	}
	@Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.picture);
        linkView = new TextView(this);
        SpannableString link = new SpannableString(getResources().getString(R.string.app_name)+"-"+"More Talking App for android.");
        // Both spans run from character 19 to the end, so which words are linked and italic
        // depends on the length of app_name; the fixed suffix keeps the text longer than 19
        // characters.
        link.setSpan(new URLSpan("https://play.google.com/store/apps/details?id=com.obdera.times.bamboo.all"),19, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new StyleSpan(Typeface.ITALIC), 19, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        linkView.setText(link);
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        pictureName = getIntent().getStringExtra("bmpValue");
        // picture is null when loadAsset fails.
        picture = loadAsset(pictureName);
        pictureView = (ImageView) findViewById(R.id.image);
        pictureView.setImageBitmap(picture);
        shareButton = (ImageView) findViewById(R.id.shareto);
        shareButton.setOnClickListener(this);
        saveButton =  (ImageView) findViewById(R.id.saveto);
        saveButton.setOnClickListener(this);
        closeButton = (ImageView)findViewById(R.id.closeto);
        closeButton.setOnClickListener(this);
        // The application object must be an ApplicationBitmap, or this cast throws
        // ClassCastException.
        app = (ApplicationBitmap)getApplicationContext();
       }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId())
		{
		case R.id.shareto:
			// insertImage stores the bitmap in the shared image collection and returns its content
			// URI as a string, which is attached below as EXTRA_STREAM.
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), this.picture, null, null));
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+"  "+"Picture");
			// The spanned text, link included, becomes the message body.
			intent.putExtra(Intent.EXTRA_TEXT, this.linkView.getText());
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, getTitle()));
			finish();
			break;
		case R.id.saveto:
			// The bitmap and its asset name are stored on the application object rather than in
			// the intent, and this activity stays open behind PuzzleActivity.
			app.setBitmap(picture);
			app.setTitle(pictureName);
			 intent=new Intent(this, com.obdera.times.bamboo.all.puzzle
			      .PuzzleActivity.class);
			 startActivity(intent);
			break;
		case R.id.closeto:
			finish();
			break;
		}
	}
}

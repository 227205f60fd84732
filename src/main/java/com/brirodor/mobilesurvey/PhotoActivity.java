/*
 * Shows a photo question whose answer is the file path of a camera shot. The button starts
 * dispatchTakePictureIntent. That creates a JPEG file, records its path in mCurrentPhotoPath and
 * asks the camera app to write there. On a successful return, onActivityResult copies the path
 * into answer and setPic previews the photo in the first image view. The path survives activity
 * recreation through the saved instance state. next passes a non-empty answer to Holder, blocks a
 * required question with no photo, and otherwise moves on without an answer.
 */
package com.brirodor.mobilesurvey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoActivity extends ActionBarActivity {

    TextView question;
    TextView hint;
    private int req;
    private int num;
    private int can_skip;
    private String skip_to;
    private int min; private int max;
    private String answer;
    Button button;
    ImageView iv1; ImageView iv2; ImageView iv3; ImageView iv4; ImageView iv5;
    TextView tv1; TextView tv2; TextView tv3; TextView tv4; TextView tv5;
    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        //Change Action Bar Name
        setTitle("Question " + getIntent().getIntExtra("num",0) + " (out of " + getIntent().getIntExtra("all",0) + ")");
        // Question and Hint
        question = (TextView) findViewById(R.id.rButton3Text);
        hint = (TextView) findViewById(R.id.rButton4Text);
        button = (Button) findViewById(R.id.radioQuestionLayout);
        iv1= (ImageView)findViewById(R.id.radioQuestionText);
        iv2= (ImageView)findViewById(R.id.radioGroup);
        iv3= (ImageView)findViewById(R.id.radioOptQuestionText);
        iv4= (ImageView)findViewById(R.id.radioGroupOpt);
        iv5= (ImageView)findViewById(R.id.ratingQuestionLayout);

        // Builds the placeholder image: the background drawable is round-tripped through PNG,
        // which is lossless, so the quality value 10 has no effect. A 1024x768 copy is then set on
        // each of the five views.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 10 ,blob);
        ByteArrayInputStream bais = new ByteArrayInputStream(blob.toByteArray());
        Bitmap bmDecode = BitmapFactory.decodeStream(bais);
        iv1.setImageBitmap(Bitmap.createScaledBitmap(bmDecode,1024,768, true));
        iv2.setImageBitmap(Bitmap.createScaledBitmap(bmDecode,1024,768, true));
        iv3.setImageBitmap(Bitmap.createScaledBitmap(bmDecode,1024,768, true));
        iv4.setImageBitmap(Bitmap.createScaledBitmap(bmDecode,1024,768, true));
        iv5.setImageBitmap(Bitmap.createScaledBitmap(bmDecode,1024,768, true));

        tv1= (TextView)findViewById(R.id.radioDetailText);
        tv2= (TextView)findViewById(R.id.radioOptQuestionLayout);
        tv3= (TextView)findViewById(R.id.radioOptDetailText);
        tv4= (TextView)findViewById(R.id.radioButtonOptText);
        tv5= (TextView)findViewById(R.id.ratingQuestionText);

        req = getIntent().getIntExtra("req",1);
        num = getIntent().getIntExtra("num", -1);
        can_skip = getIntent().getIntExtra("can_skip", 0);
        skip_to = getIntent().getStringExtra("skip_to");
        min = getIntent().getIntExtra("min",1);
        max = getIntent().getIntExtra("max",1);

        answer = "";
        question.setText(getIntent().getStringExtra("question"));
        if(req == 1) hint.setText(getIntent().getStringExtra("hint") + "\n[required question]");
        else hint.setText(getIntent().getStringExtra("hint"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });
    }

    // Camera
    private File createImageFile() throws IOException {
        // createTempFile appends random digits after the prefix, so two shots within the same
        // second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
        String imageFileName = "JPEG_" +timeStamp+"_";
        File storage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/BriroDor/img/");
        // The mkdirs result is not checked. If the folder cannot be made, createTempFile throws an
        // IOException, which dispatchTakePictureIntent catches, and the camera is not launched.
        storage.mkdirs();
        File image = File.createTempFile(imageFileName,".jpg",storage);
        // Plain file path, as BitmapFactory.decodeFile does not accept a "file:" URI
        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.println("PhotoPath: " + mCurrentPhotoPath);
        return image;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle image capture, the tap does nothing.
        if(takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if(photoFile != null) {
                System.out.println("dispatchTakePictureIntent - Creating photo file!");
                // EXTRA_OUTPUT makes the camera write the full image to this file. That is why
                // onActivityResult reads mCurrentPhotoPath instead of the returned data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Keeps the path if the activity is recreated while the camera app is in front. Without
        // it, mCurrentPhotoPath would be null when the result arrives.
        savedInstanceState.putString("photoPath",mCurrentPhotoPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentPhotoPath = savedInstanceState.getString("photoPath");
    }

    String mCurrentPhotoPath;
    private void setPic() {
        System.out.println("Do this!");
        int targetW = 320;
        int targetH = 240;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        bmOptions.inJustDecodeBounds = true;

        System.out.println("mCurrentPhotoPath: " + mCurrentPhotoPath);

        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // For a 3264x2448 photo both ratios are 10, so the factor is 10; BitmapFactory rounds it
        // down to 8, giving a 408x306 decode. A photo smaller than 320x240 yields 0, which decodes
        // at full size.
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        // Stretched to a fixed 1024x768 whatever the photo's aspect ratio; only iv1 shows it.
        bitmap = Bitmap.createScaledBitmap(bitmap,1024,768,true);
        iv1.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves answer as it was, either empty or the path of an earlier
        // shot.
        if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            System.out.println("Set Pic!");
            answer = mCurrentPhotoPath;
            setPic();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo, menu);
        return true;
    }

    private void prev()
    {
        Holder.prev(this);
    }
    private void next()
    {
        if (!answer.isEmpty()) {
            Holder.nextWithAnswer(this, answer);
        } else if (req == 1) {
            Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
        } else {
            Holder.next(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu ids come from menu_photo; any other item goes to the default handling.
        if (id == R.id.actionRadioOptPrev) {
            prev();
        } else if (id == R.id.actionRadioOptNext) {
            next();
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Builds a multi-page PDF from images picked from the gallery or taken with the camera, and saves
 * recorded videos to external storage. Each picker starts with its own request code (1 gallery, 2
 * camera, 3 video), and onActivityResult loads the chosen image into the bitmap field and the
 * preview. The add button hands that bitmap to BitmapEntity, first saving a JPEG copy under
 * FormulaHR/FormulaHRImages unless it came from there. The count TextView shows the list length
 * and gates delete and send. Send draws every listed bitmap onto its own PDF page.
 */
package icomm.example.formulahr.home.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import icomm.example.formulahr.Entity.BitmapEntity;
import icomm.example.formulahr.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Fhr_ScanContent extends Activity {
    /**
     * Request code shared by the permission prompts of all three picker buttons, and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ = 1;
    ImageView imgView;
    LinearLayout gallery, camera, video;
    FloatingActionButton send;
    /**
     * Path of the last gallery pick. Only the gallery result sets it and nothing clears it, so
     * after a later camera shot it still names the earlier gallery file.
     */
    String picturePath;
    /**
     * Current preview image from either picker; addImage stores this object, not the rotated view.
     */
    Bitmap bitmap;
    Uri uriVideo = null;
    VideoView videoView;
    ImageView add, rotate, delete;
    CoordinatorLayout coordinate;
    /**
     * Its text doubles as state: empty before any add, otherwise the list length as set by add and
     * delete. Delete and send read it back.
     */
    TextView count;
    /**
     * Holds the added pages in order; createPDF reads them by index from 0 up to getArryLength
     * minus one.
     */
    BitmapEntity bitmapentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_doc);

        gallery = findViewById(R.id.gallerybtn);
        camera = findViewById(R.id.camerabtn);
        video = findViewById(R.id.videobtn);
        send = findViewById(R.id.send);
        imgView = findViewById(R.id.imagePreview);
        videoView = findViewById(R.id.videoPreview);
        add = findViewById(R.id.add_btn);
        delete = findViewById(R.id.delete);
        rotate = findViewById(R.id.rotate);
        coordinate = findViewById(R.id.coordinate);
        bitmapentity = new BitmapEntity();
        count = findViewById(R.id.count_text);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is cleared after each add, so tapping again with nothing newly
                // picked adds nothing.
                if (imgView.getDrawable() == null) {
                } else {
                    addImage();
                }
            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgView.getDrawable() == null) {
                } else {
                    // Turns only the ImageView by a further 90 degrees each tap (90, 180, 270, 360
                    // and so on); the bitmap field, and so the stored page, keeps its original
                    // orientation.
                    imgView.setRotation(imgView.getRotation() + 90);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text means nothing was ever added. A shown "0" is blanked, and any other
                // count removes an entry through BitmapEntity and then shows the length it
                // reports.
                if (count.getText().equals("")) {
                    ;
                } else {
                    if (count.getText().equals("0")) {
                        count.setText("");
                    } else {
                        bitmapentity.deleteonebyone();
                        count.setText(String.valueOf(bitmapentity.getArryLength()));
                    }
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or "0" count means there are no pages, so the PDF is not built.
                if (count.getText().equals("") || count.getText().equals("0")) {
                    Snackbar.make(coordinate, "Please add atleast one Document ", Snackbar.LENGTH_SHORT).show();
                } else {
                    createPDF();
                }
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Checked at tap time on Android 6 and up; when the permission is missing, the
                    // tap only shows the system prompt.
                    if (ContextCompat.checkSelfPermission(Fhr_ScanContent.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(Fhr_ScanContent.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(Fhr_ScanContent.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ);
                    } else {
                        // Request code 1 routes the result to the gallery branch of
                        // onActivityResult.
                        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(gallery, 1);

                    }


                } else {
                    Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallery, 1);
                }

            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(Fhr_ScanContent.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(Fhr_ScanContent.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(Fhr_ScanContent.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ);
                    } else {
                        // The camera app writes the full-size photo to temp.jpg at the storage
                        // root. The request-code-2 branch reads that file back instead of the
                        // returned intent, then deletes it.
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(camera, 2);
                    }
                } else {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(camera, 2);
                }
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Video capture needs CAMERA, and storage for the copy into the video folder.
                    if (ContextCompat.checkSelfPermission(Fhr_ScanContent.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(Fhr_ScanContent.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(Fhr_ScanContent.this, Manifest.permission.CAMERA);
                        ActivityCompat.requestPermissions(Fhr_ScanContent.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ);
                    } else {
                        // Asks for 3gp output through the mime_type extra and caps recording at 30
                        // seconds, since EXTRA_DURATION_LIMIT is in seconds; request code 3 routes
                        // the result to the copy branch.
                        Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        video.putExtra("mime_type", "video/3gp");
                        video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                        startActivityForResult(video, 3);
                    }
                } else {
                    Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    video.putExtra("mime_type", "video/3gp");
                    video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                    startActivityForResult(video, 3);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return another result code and are ignored; the branches
        // below are chosen by request code alone.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Queries the MediaStore DATA column of the picked item to get its file path; the
                // single row is read after moveToFirst.
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                System.out.println(picturePath);
                cursor.close();
                // Images with no file path, such as cloud ones, cannot be read from a path.
                if (picturePath == null) {
                    Toast.makeText(Fhr_ScanContent.this, "Could not open the image", Toast.LENGTH_LONG).show();
                    return;
                }
                bitmap = BitmapFactory.decodeFile(picturePath);
                // ShrinkBitmap decodes the file again at reduced size and replaces the full-size
                // decode, so the preview and any added page use the smaller bitmap.
                bitmap = ShrinkBitmap(picturePath, 600, 600);
                imgView.setImageBitmap(bitmap);
                Toast.makeText(Fhr_ScanContent.this, "Applied", Toast.LENGTH_LONG).show();
            }

            if (requestCode == 2) {
                // f starts as the storage root and the loop swaps in temp.jpg when it is present;
                // if the file is absent, f still names the root, decodeFile returns null and the
                // preview is cleared.
                File f = new File(Environment.getExternalStorageDirectory().toString());

                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoded at full size with default options, unlike gallery picks. Deleting
                    // temp.jpg afterwards keeps a later capture from picking up this photo.
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    imgView.setImageBitmap(bitmap);
                    f.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Fhr_ScanContent.this, "Applied", Toast.LENGTH_LONG).show();
            }

            if (requestCode == 3) {
                try {
                    Uri videoUri = data.getData();
                    // The recording is read from the returned URI through the content resolver and
                    // copied unchanged into FormulaHR/FormulaHRVideos, which is created on first
                    // use.
                    AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(videoUri, "r");
                    FileInputStream in = videoAsset.createInputStream();
                    File video_dir = new File(Environment.getExternalStorageDirectory().getPath(), "FormulaHR/FormulaHRVideos");
                    if (!video_dir.exists()) {
                        video_dir.mkdirs();
                    }
                    Random generator = new Random();
                    int n = generator.nextInt(10000);
                    long filename_time = System.currentTimeMillis();
                    // The name is FHR_ followed by a random number from 0 to 9999 and the current
                    // time in milliseconds, with no separator; for example, n 42 and time 123456
                    // give FHR_42123456.3gp.
                    String videofile = video_dir.getAbsolutePath() + "/" + "FHR_" + n + filename_time + ".3gp";
                    FileOutputStream videoStream = new FileOutputStream(videofile);
                    // Copy input stream into the output stream
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop. Each pass writes only
                    // the len bytes just read, so the last partial buffer is not padded.
                    while ((len = in.read(buf)) > 0) {
                        videoStream.write(buf, 0, len);
                    }
                    //Close input streams
                    in.close();
                    videoStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Writes the added images, one to a page, into one PDF under FormulaHR/FormulaHRPdf on
     * external storage, named as the images are, and says where in a Snackbar.
     */
    private void createPDF() {
        try {
            PdfDocument document = new PdfDocument();
            for (int i = 0; i < bitmapentity.getArryLength(); i++) {
                Bitmap page_bitmap = bitmapentity.getBitmap(i);
                // Each page is sized to its bitmap at one PDF point per pixel and numbered from 1.
                // For example, a 1000 by 750 bitmap gives a 1000 by 750 page with the image drawn
                // from its top-left corner.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(page_bitmap.getWidth(), page_bitmap.getHeight(), i + 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                page.getCanvas().drawBitmap(page_bitmap, 0, 0, null);
                document.finishPage(page);
            }
            File pdf_dir = new File(Environment.getExternalStorageDirectory().getPath(), "FormulaHR/FormulaHRPdf");
            if (!pdf_dir.exists()) {
                pdf_dir.mkdirs();
            }
            Random generator = new Random();
            int n = generator.nextInt(10000);
            // The name is FHR_, then a random number from 0 to 9999, then the ddMMyyyy date. Two
            // PDFs made on the same day that draw the same number get the same name, and the new
            // FileOutputStream overwrites the earlier file.
            String pdffile = pdf_dir.getAbsolutePath() + "/" + "FHR_" + n + SystemCurrentDate() + ".pdf";
            FileOutputStream out = new FileOutputStream(pdffile);
            // Any failure here or above is only logged, so no Snackbar appears and the user is
            // told nothing.
            document.writeTo(out);
            out.close();
            document.close();
            Snackbar.make(coordinate, "PDF saved to " + pdffile, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Day, month and four-digit year with no separators, in the default time zone; for example,
     * day 5 of month 3 gives "0503" followed by the year.
     */
    public String SystemCurrentDate() {

        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
        return format.format(new Date());
    }

    private void addImage() {
        // A camera capture leaves no picture path behind
        String directoryPath = picturePath != null ? new File(picturePath).getParent() : null;
        System.out.println(directoryPath);
        File images_dir = new File(Environment.getExternalStorageDirectory().getPath(), "FormulaHR/FormulaHRImages");
        // A bitmap whose gallery file already sits in FormulaHR/FormulaHRImages is added as is,
        // and anything else is first saved there as a JPEG. The test compares path strings
        // exactly, so it relies on picturePath using the same storage root prefix.
        if (images_dir.getPath().equals(directoryPath)) {

            bitmapentity.setBitmap(bitmap);
            count.setText(String.valueOf(bitmapentity.getArryLength()));
            imgView.setImageDrawable(null);
        } else {
            if (!images_dir.exists()) {
                images_dir.mkdirs();
            }
            Random generator = new Random();
            int n = generator.nextInt(10000);

            // Same naming as the PDF: FHR_, a random number from 0 to 9999, then ddMMyyyy.
            String imagefile = images_dir.getAbsolutePath() + "/" + "FHR_" + n + SystemCurrentDate() + ".jpg";


            FileOutputStream out;
            try {
                out = new FileOutputStream(imagefile);
                // JPEG at quality 90. Adding to the list and clearing the preview come after
                // compress inside the try, so if the file cannot be opened the image is not added
                // and the preview stays.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bitmapentity.setBitmap(bitmap);
                count.setText(String.valueOf(bitmapentity.getArryLength()));
                imgView.setImageDrawable(null);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Fhr_ScanContent.this, "Could not save the image", Toast.LENGTH_LONG).show();
            }

        }
    }

    private Bitmap ShrinkBitmap(String file, int width, int height) {

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // First pass: inJustDecodeBounds fills only outWidth and outHeight and returns no pixels,
        // so the size is known before memory is spent on the image.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // Each ratio is how many times a side exceeds its bound, rounded up, and the larger one is
        // used so both sides fit. For example, 4000 by 3000 against 600 by 600 gives width ratio
        // ceil(6.67) = 7 and height ratio ceil(5.0) = 5, so inSampleSize is 7. The decoder rounds
        // that down to a power of two, 4, which gives 1000 by 750. An image within 600 by 600
        // keeps the default and decodes at full size.
        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        // Turns bounds-only mode off so the second decode returns pixels at the chosen sample
        // size.
        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    new FileOutputStream(".jpg"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Prompts from all three buttons arrive here. Nothing is launched after a grant, so
            // the user has to tap the button again to open the picker.
            case PERMISSIONS_REQUEST_READ:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int results = grantResults[0];
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

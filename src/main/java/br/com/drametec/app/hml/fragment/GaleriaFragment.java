/*
 * Shows the device's images in a grid. When resumed, a background task queries MediaStore for
 * every external image, builds a micro thumbnail, path and folder name for each, and sends lists
 * to the grid adapter on the UI thread. mCameraThread stops a second task from starting while one
 * is tracked, and a task clears it only if the field still points at that task.
 */
package br.com.drametec.app.hml.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SelecionarImagemActivity;
import br.com.drametec.app.hml.adapter.GaleriaAdapter;

import java.util.ArrayList;

public class GaleriaFragment extends Fragment {

    private GridView gridView;
    private GaleriaAdapter gridAdapter;
    private CameraImagesTask mCameraThread;
    private SelecionarImagemActivity mActivity;
    public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);

    /**
     * Lower-cases the folder path and returns its String hashCode as decimal text.
     */
    public static String getBucketId(String bucketName) {
        return String.valueOf(bucketName.toLowerCase().hashCode());
    }

    public static GaleriaFragment newInstance() {
        final GaleriaFragment fragment = new GaleriaFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_galeria, container, false);
        // The host must be a SelecionarImagemActivity; it supplies the content resolver and the UI
        // thread for addData.
        mActivity = (SelecionarImagemActivity)getActivity();

        gridView = (GridView) view.findViewById(R.id.gridView);
        // The grid starts empty and is filled only through addData.
        gridAdapter = new GaleriaAdapter(getActivity(), new ArrayList<GaleriaAdapter.ImageGallery>());
        gridView.setAdapter(gridAdapter);



        return view;
    }

    @Override
    public void onResume() {
        // A new scan starts only when no task is tracked. THREAD_POOL_EXECUTOR lets it run
        // alongside other AsyncTasks instead of queuing behind them.
        if (mCameraThread == null) {

            mCameraThread = new CameraImagesTask();

            mCameraThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        super.onResume();

    }




    public ArrayList<GaleriaAdapter.ImageGallery> getCameraImages() {
        // Set up an array of the Thumbnail Image ID column we want
        String[] projection = { Media.DATA, Media._ID, Media.DATE_MODIFIED, Media.BUCKET_DISPLAY_NAME };
        // No selection, so all external images; sorted by folder name, then newest added first.
        Cursor cur = mActivity.getContentResolver ().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media.BUCKET_DISPLAY_NAME + ", " + Media.DATE_ADDED + " DESC");

        int idIndex = cur.getColumnIndex(Media._ID);
        int totalElements = cur.getCount();
        ArrayList<GaleriaAdapter.ImageGallery> listOfAllImages = new ArrayList<GaleriaAdapter.ImageGallery>(totalElements);
        int j = 0;
        ArrayList<GaleriaAdapter.ImageGallery> chunkListImages = new ArrayList<GaleriaAdapter.ImageGallery>();
        while (j < totalElements) {

            cur.moveToPosition(j);
            int dataColumnIndex = cur.getColumnIndex(Media.DATA);

            GaleriaAdapter.ImageGallery newImage = new GaleriaAdapter.ImageGallery();
            // Each thumbnail is fetched synchronously per row, which is why this runs on the
            // background task.
            newImage.bm = MediaStore.Images.Thumbnails.getThumbnail(mActivity.getApplicationContext().getContentResolver(),
                    cur.getInt(idIndex), MediaStore.Images.Thumbnails.MICRO_KIND, null);
            newImage.path = cur.getString(dataColumnIndex);

            newImage.directory = cur.getString(cur.getColumnIndex(Media.BUCKET_DISPLAY_NAME));

            listOfAllImages.add(newImage);


            // At j == 20 a copy of the first 21 images is shown while the scan goes on. Example:
            // 100 images show 21, then all 100 at the end; 15 images only show at the end.
            int top = 20;
            chunkListImages.add(newImage);
            if (j == top) {
                addData(new ArrayList<GaleriaAdapter.ImageGallery>(chunkListImages));
            }
            j++;
        }
        cur.close();

        return listOfAllImages;
    }

    /**
     * Posts to the UI thread because adapters must change there. Null or empty lists are ignored,
     * so the grid keeps what it had.
     */
    private void addData(final ArrayList<GaleriaAdapter.ImageGallery> list) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    gridAdapter.setData(list);
                }
            }
        });
    }



    private class CameraImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            addData(getCameraImages());

            // Cleared as soon as loading ends, so a resume before onPostExecute can start a new
            // scan.
            if (mCameraThread == CameraImagesTask.this) mCameraThread = null;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The identity check keeps a task from clearing a newer task's reference.
            if (mCameraThread == CameraImagesTask.this) mCameraThread = null;
        }

        @Override
        protected void onCancelled() {
            if (mCameraThread == CameraImagesTask.this) mCameraThread = null;
        }
    }
}

/*
 * Holds app-wide constant values: debug flags, resolution thresholds, storage folder names and
 * paths, server endpoints, broadcast action names, request codes and data-load status codes. The
 * two full storage paths are built once, when the class is first loaded, from the external storage
 * root.
 */
package com.priravex.vs.common;

import android.os.Environment;

public class Constants {

    public static final boolean ISDEBUG = false;

    public static final boolean ISSHOWCOMMENTS = true;

    public static final String PLUS86 = "+86";

    public static final String APP_NAME = "vs";

    public static final String PACKAGE_NAME = "com.priravex.vs";

    public static final int RESOLUTION_HIGH = 1300;

    public static final int RESOLUTION_MEDIUM = 500;

    public static final int RESOLUTION_LOW = 180;

    /**
     * The three resolution codes rank the levels as 2 > 1 > 0 and pair by name with the 1300, 500
     * and 180 thresholds above.
     */
    public static final int RESOLUTION_HIGH_VALUE = 2;

    public static final int RESOLUTION_MEDIUM_VALUE = 1;

    public static final int RESOLUTION_LOW_VALUE = 0;

    public static final String CAMERA_FOLDER = "/video";

    public static final String DCIM_FOLDER = "/DCIM";

    public static final String TEMP_FOLDER = "/Temp";

    /**
     * Evaluated once at class load, so it reflects the external storage directory at that moment;
     * it resolves to <storage root>/DCIM/video.
     */
    public static final String CAMERA_FOLDER_PATH = Environment
            .getExternalStorageDirectory().toString()
            + Constants.DCIM_FOLDER + Constants.CAMERA_FOLDER;

    /**
     * Same root with the Temp folder appended, giving <storage root>/DCIM/video/Temp.
     */
    public static final String TEMP_FOLDER_PATH = Environment
            .getExternalStorageDirectory().toString()
            + Constants.DCIM_FOLDER + Constants.CAMERA_FOLDER + Constants.TEMP_FOLDER;

    public static final String FILE_START_NAME = "VMS_";

    public static final String VIDEO_EXTENSION = ".mp4";

    public static final String IMAGE_EXTENSION = ".jpg";

    public static final boolean IS_SAVE_CRASH_LOG_FILE_TO_SERVER = false;

    public static final boolean CRASH_LOG_TO_FILE = true;

    public static final String DEFAULT_LOG_TAG = APP_NAME;

    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    public static final int FETCH_RES_OUTTIME = 10 * 1000;

    public static final String URL = "http://api.example/service/do";

    public static final String UPLOAD_URL = "http://api.example/service/doFile";

    public static final String VERSION_KEY = "version";

    public static final String CACHE_TIME_KEY = "_cacheTime";

    public static final String METADATA_REQUEST_BUNDLE_TAG = "requestMetaData";

    public static final String RECEIVER_ACTION_SAVE_FRAME = "com.javacv.recorder.intent.action.SAVE_FRAME";

    public static final String RECEIVER_CATEGORY_SAVE_FRAME = "com.javacv.recorder";

    public static final String TAG_SAVE_FRAME = "saveFrame";

    public static final int RECORDER = 3;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    public static final String KEY_DELETE_FOLDER_FROM_SDCARD = "deleteFolderFromSDCard";

    public static final String VIDEO_CONTENT_URI = "content://media/external/video/media";

    public static final int PHOTOHRAPH = 1;

    public static final int PHOTOZOOM = 2;

    public static final int NONE = 0;

    public final static String GUIDE_SHOWED = "showGuide";

    public final static String SHARETYPE = "text/plain";

    /**
     * The data-load status codes DATA_LOAD_ERROR through DATA_REFRESH_SUCCESS take the distinct
     * values 0 to 4.
     */
    public static final int DATA_LOAD_ERROR = 0;

    public static final int DATA_LOCAL_SUCCESS = 1;

    public static final int DATA_REQUEST_SUCCESS = 2;

    public static final int DATA_LOAD_SUCCESS = 3;

    public static final int DATA_REFRESH_SUCCESS = 4;

    public final static String DIRECTORY_NAME_APP = "vs";
    public final static String DIRECTORY_NAME_IMAGE = "Image";
    public final static String DIRECTORY_NAME_VIDEO = "Video";
    public final static String DIRECTORY_NAME_CAMERA = "Camera";

    public static final int IMAGE_SCALE = 4;

    /**
     * Load type carrying its own integer code; REFRESH is 8 and LOAD is 9, outside the 0 to 4
     * range of the status codes above.
     */
    public enum LoadDataType {
        REFRESH(8), LOAD(9);

        private int type;

        private LoadDataType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Relative cache paths built on APP_NAME with a doubled slash as separator, so
     * PATH_CACHE_IMAGE is "vs//image//" and PATH_CACHE_CRASHLOG is "vs//log//".
     */
    public static final String PATH_CACHE = APP_NAME + "//";
    public static final String PATH_CACHE_IMAGE = PATH_CACHE + "image//";
    public static final String PATH_CACHE_FILE = PATH_CACHE + "file//";
    public static final String PATH_CACHE_CRASHLOG = PATH_CACHE + "log//";
}

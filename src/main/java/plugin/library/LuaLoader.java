package plugin.library;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.info.News;
import com.valtelin.jp.gum.common.stoptoohard.StopTooHardSettings;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.OpeningMovieView;
import com.valtelin.jp.mouthmonster.camera.CameraPreview;
import com.valtelin.jp.mouthmonster.camera.MovieEncodeTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Timer;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	CoronaActivity activity;
	View hostView;
	WebView webView;
	private News newsInfo;
	private StopTooHardSettings stopTooHardSettings;
	TextView userNameView;
	private int listenerRef = -1;
	String webUrl;
	private boolean paused = true;
	PreferenceStore prefs;
	Timer pollTimer;
	Timer suspendTimer;
	SurfaceView surfaceView;
	int countdown = 0;
	OpeningMovieView movieView;
	public static CameraPreview cameraPreview = null;
	
	public LuaLoader()
	{
		// Register this plugin into Corona's global list of runtime event listeners
		CoronaEnvironment.addRuntimeListener(this);
	}
	
	public static boolean isSpecialDevice() {
		if (android.os.Build.MODEL.toLowerCase().indexOf("sc") !=-1 && android.os.Build.MODEL.toLowerCase().indexOf("05g") !=-1)
			return true;
		else 
			return false;
	}

	// Registers this plugin's Lua functions under the library name passed in
	@Override
	public int invoke(LuaState L)
	{
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new CameraAccessCheckFunction(this),
			new NativeMovieFunction(this),
			new NativeMoviePlayCheckFunction(this),
			new GameEndFunction(this),
			new SideMenuFunction(this),
			new InitFunction(this),
			new PauseCheckFunction(this),
			new ShowUserNameFunction(this),
			new BackButtonFunction(this),
			new BreakPauseFunction(this),
			new CameraEndFunction(this),
			new CheckQualityFunction(this),
			new PlayBgmFunction(this),
			new TutorialEndCheckerFunction(this),
			new UpdateBrushIntervalFunction(this),
			new CameraShotFunction(this),
			new CheckBgmFunction(this),
			new GetResultStarFunction(this),
			new CheckUnSafelyFunction(this),
			new GetCurrentUserIdFunction(this),
			new GameLoopEndFunction(this),
			new SpecialEndFunction(this),
			new SpecialStartFunction(this),
			new TutorialEndFunction(this),
			new TutorialStartFunction(this),
			new SetPositionFunction(this),
			new CheckBrushFunction(this),
			new CloseInfoViewFunction(this),
			new GameStartFunction(this),
			new GetInfoUrlFunction(this),
			new GotoTitleFunction(this),
			new ListenInfoUrlFunction(this),
			new MovieEncodeCheckFunction(this),
			new MovieEncodeFunction(this),
			new OpenInfoViewFunction(this),
			new ShowFunction(this),
			new PauseEndFunction(this),
			new PauseResumeFunction(this),
			new PauseStartFunction(this),
			new RemoveFileNameFunction(this),
			new SaveToAlbumFunction(this)
		};

		String libName = L.toString( 1 );

		L.register(libName, luaFunctions);
		return 1;
	}
	
	public int checkBgm(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		GumApplication app = (GumApplication) activity.getApplication();
		L.pushInteger(app.retryCount);
		return 1;
	}
	
	public int getResultStar(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		GumApplication app = (GumApplication) activity.getApplication();
		L.pushInteger(app.connectAttempts);
		return 1;
	}
	
	public int destroyWebView(LuaState L) {
		if (CoronaEnvironment.getCoronaActivity() != null) {
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new DestroyWebViewRunnable(this));
		}
		return 0;
	}
	
	public int getNewsUrl(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		GumApplication app = (GumApplication) activity.getApplication();
		L.pushString(app.lastMessage);
		return 1;
	}
	
	public int gotoTitle(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		GumApplication app = (GumApplication) activity.getApplication();
		if (app.isSettingsOpen == true) {
			app.isSettingsOpen = false;
			if (app.isDebugMode == true) {
				app.isDebugMode = false;
				L.pushInteger(2);
			}
			else {
				L.pushInteger(1);
			}
		}
		else {
			L.pushInteger(0);
		}
		return 1;

	}
	
	public int updateBrushInterval(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			stopTooHardSettings = new StopTooHardSettings(activity);
			if (stopTooHardSettings.isEnabled() != true) {
				L.pushInteger(0);
				return 1;
			}
			else {
				L.pushInteger(stopTooHardSettings.getHour()*60 + stopTooHardSettings.getMinutes());
				return 1;
			}
		}
		return 0;
	}
	
	// Called when this plugin is being loaded via the Corona Runtime
	@Override
	public void onLoaded(CoronaRuntime runtime)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication) activity.getApplication();
			if (app.isForeground == true) {
				app.isForeground = false;
				app.isDebugMode = true;
				app.isSettingsOpen = true;
				OpeningMovieView.copyOpeningMovie(activity);
				app.retryCount = 1;
				app.statusText = "corona";
			}
			else {
				activity.finish();
			}
		}
	}

	// Called when this plugin is being unloaded via the Corona Runtime
	@Override
	public void onExiting(CoronaRuntime runtime)
	{
		// Remove the Lua listener reference.
		CoronaLua.deleteRef( runtime.getLuaState(), listenerRef );
		listenerRef = -1;
	}

	@Override
	public void onResumed(CoronaRuntime runtime)
	{
		activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			Logger.logInfo("################# LuaLoader ###############");
			GumApplication app = (GumApplication)activity.getApplication();
			app.isScanning = true;
			if (app.isPaused == true) {
				if (app.isReady == true) {
					app.isFirmwareUpdating = true;
				}
				else {
					app.isFirmwareUpdating = false;
				}				
			}
			if (app.isUpgraded) {
				app.isUpgraded = false;
				Intent relaunch = new Intent();
				relaunch.setClassName(activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
				relaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(relaunch);
			}
			else {
					
				if (cameraPreview == null && app.isAuthenticated == true && app.isPaused == true) {
					CoronaEnvironment.getCoronaActivity().runOnUiThread(new CreateCameraPreviewRunnable(this));
				}
				app.isOffline = false;
				if (app.activity != null) {
					((HomeActivity)app.activity).resumed = false;
				}	
				if (app.statusText.equals("corona_back") && isSpecialDevice() == true) {
					app.statusText = "corona";
					Intent toggleRecents = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
					toggleRecents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					ComponentName recents = new ComponentName("com.android.systemui", "com.android.systemui.recents.RecentsActivity");
					toggleRecents.setComponent(recents);
					activity.startActivity(toggleRecents);
				}
				else {
					if (app.statusText.equals("side_menu")) {
						app.isTimeoutEnabled = true;
						Intent relaunch = new Intent();
						relaunch.setClassName(activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
						relaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(relaunch);
					}
					else if (app.statusText.equals("portrait_menu")) {
						app.isTimeoutEnabled = true;
						Intent relaunch = new Intent();
						relaunch.setClassName(activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
						relaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(relaunch);
					}
					if ((app.isPaused == true || app.isAuthenticated == true) && app.isMaintenance == true) {
						app.isMaintenance = false;
						app.isPinned = true;
						app.isScanning = false;
						app.isTimeoutEnabled = true;
						Intent relaunch = new Intent();
						relaunch.setClassName(activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
						relaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(relaunch);					
					}
				}
			}
		}
	}

	@Override
	public void onStarted(CoronaRuntime runtime)
	{
	}

	@Override
	public void onSuspended(CoronaRuntime runtime)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			Logger.logInfo("CORONA:---- onSuspended ----");
			if (app.isPaused == true || app.isAuthenticated == true ) 
			{
				app.isFirmwareUpdating = true;
				suspendTimer = new Timer();
				suspendTimer.scheduleAtFixedRate(new BackgroundCheckTask(this), 1000, 10000);
			}
			
			app.isTimeoutEnabled = false;
		}	}
	
	public int pauseResume(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			((HomeActivity)app.activity).setEnabled(true);
			app.isFirmwareUpdating = false;
			app.isReady = false;
		}
		return 0;
	}
	
	public int pauseStart(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			app.isFirmwareUpdating = true;
			app.isReady = true;			
		}
		return 0;
	}

	public int ignore(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
		}
		return 0;
	}	

	public int checkActivity(LuaState L)
	{
		if (CoronaEnvironment.getCoronaActivity() == null) {
		}
		return 0;
	}

	public int doNothing(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
		}
		return 0;
	}

	public int getReadyState(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			L.pushInteger(0);
			return 1;
		}
		GumApplication app = (GumApplication)activity.getApplication();
		AttachmentController controller = app.attachment;
		if (controller != null) {
			L.pushInteger(controller.ready ? 1 : 0);
		}
		else {
			L.pushInteger(0);
		}
		return 1;
	}

	public int getStartFlag(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			L.pushInteger(0);
			return 1;
		}
		GumApplication app = (GumApplication)activity.getApplication();
		if (app.isLocked == true) {
			app.isLocked = false;
			app.isReady = true;
			L.pushInteger(1);
		}
		else {
			L.pushInteger(0);
		}
		return 1;
	}

	public int getDefaultState(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			L.pushInteger(0);
			return 1;
		}
		L.pushInteger(0);
		return 1;
	}

	public int getPlayerMode(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		GumApplication app = (GumApplication)activity.getApplication();
		AttachmentController controller = app.attachment;
		if (activity == null) {
			L.pushInteger(0);
			return 1;
		}
		if (controller != null) {
			L.pushInteger(controller.mode);
		}
		else {
			L.pushInteger(0);
		}
		return 1;
	}

	public int getPlayerTime(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		GumApplication app = (GumApplication)activity.getApplication();
		AttachmentController controller = app.attachment;
		if (activity == null) {
			L.pushInteger(0);
			return 1;
		}
		if (controller != null) {
			L.pushInteger(controller.playerTime / 10);
		}
		else {
			L.pushInteger(0);
		}
		return 1;
	}

	public int setPosition(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			int action = L.checkInteger(1);
			GumApplication app = (GumApplication)activity.getApplication();
			AttachmentController controller = app.attachment;
			if (controller != null) {
				if (action == 1) {
					controller.selectLeftBackUp();
				}
				if (action == 2) {
					controller.selectLeftBackLow();
				}
				if (action == 3) {
					if (paused == true) {
						paused = false;
						controller.selectRightBackUp();
					}
					else {
						paused = true;
						controller.selectRightBackLow();
					}
				}
				if (action == 4) {
					controller.selectFrontUp();
				}
				if (action == 5) {
					controller.selectFrontLow();
				}
			}
		}
		return 0;
	}

	public int gameEnd(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			app.isScanning = true;
			app.isPaused = false;
			app.isSettingsOpen = true;
			app.isDebugMode = true;
			((HomeActivity)app.activity).resetSession();
			((HomeActivity)app.activity).uploadLog();
		}
		return 0;
	}

	public int startNewSession(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			app.errorCount = 0;
			app.isPaused = true;
			app.isVersionChecked = false;
			app.isScanning = false;
			app.isFirmwareUpdating = false;
			if (cameraPreview != null) {
				cameraPreview.startPreview();
			}
			((HomeActivity)app.activity).startLogUpload();
		}
		return 0;
	}
	
	public int cameraShot(LuaState L)
	{
		activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			if (cameraPreview != null && app.isFirstLaunch == true) {
				cameraPreview.takePhoto();
			}
		}
		return 0;
	}

	public int getCurrentUserId(LuaState L) 
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		else {
			String userId = AlertUtils.getUserId(activity);
			if (!userId.equals("-1")) {
				L.pushString(userId);
			}
			else {
				L.pushString("");
			}
			return 1;
		}
	}

	public int getCountdownFlag(LuaState L) 
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		else {
			GumApplication app = (GumApplication)activity.getApplication();
			if (app.isConnecting == true) {
				if (countdown == 0) {
					movieView = null;
					app.isConnecting = false;
					countdown = 5;				
				}
			}
			if (countdown > 0) {
				countdown--;
				if (countdown == 0)  {
					app.isConnecting = true;
				}
			}
			L.pushBoolean(app.isConnecting);
			return 1;
		}
	}
	
	public int cameraAccessCheck(LuaState L) 
	{
		activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new AddOverlayTask(this));
			pollTimer = new Timer();
			pollTimer.scheduleAtFixedRate(new ReturnHomeTask(this), 500, 10000);			
		}
		return 0;
	}

	public int nativeMovie(LuaState L) 
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			GumApplication app = (GumApplication)activity.getApplication();
			app.isConnecting = true; 
			if (L.toInteger(1) == 0) {
				CoronaEnvironment.getCoronaActivity().runOnUiThread(new AttachDefaultContentTask(this));
			}
			else {
				CoronaEnvironment.getCoronaActivity().runOnUiThread(new AttachAltContentTask(this));
			}
		}
		return 0;
	}
	
	public int saveMediaToGallery(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			String userId = AlertUtils.getUserId(activity);
			String sourcePath = CoronaEnvironment.getDocumentsDirectory(activity).getPath() + "/" + userId + "/" + L.toString(1);
			String galleryPath = Environment.getExternalStorageDirectory().getPath() + "/MouthMonster_IMAGE/" + userId + "_" + L.toString(1);
			File galleryFile = new File(galleryPath);
			galleryFile.getParentFile().mkdir();
			
			if (L.toString(1).equals("movie.mp4")) {
				galleryFile = new File(galleryPath);
				if (galleryFile.exists() == true) {
					galleryFile.delete();
				}
			};
			FileInputStream fin = null;
			FileOutputStream fout = null ;
			try {
		        final int BUFFER_SIZE = 4096 ;
		        fin = new FileInputStream(new File(sourcePath));
		        fout = new FileOutputStream(galleryFile) ;
		        byte[] buffer = new byte[BUFFER_SIZE] ;
		        int noOfBytes = 0 ;
		        // copy the document file into the gallery folder
		        while( (noOfBytes = fin.read(buffer)) != -1 ) {
		           fout.write(buffer, 0, noOfBytes);
		        }
		        fout.flush() ;
		        fout.close() ;
		        fin.close();
			} catch(Exception e) {
				try {
					if (fout != null) fout.close();
					if (fin != null) fin.close() ;
				} catch (Exception e1) { }
				return 0;
		    }
			
			String[] paths = new String[]{galleryPath};
			String[] videoTypes = new String[]{"video/mp4"};
			String[] imageTypes = new String[]{"image/jpeg"};
			if (L.toString(1).endsWith(".jpg")) {
				MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, imageTypes, new MediaScanLogListener(this));
			}
			else {
				MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, videoTypes, new MediaScanLogListener(this));
			}
		}
		return 0;
	}
	
	public int movieEncodeCheck(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		else {
			GumApplication app = (GumApplication)activity.getApplication();
			if (app.isFirmwareFailed == true) {
				app.isFirmwareFailed = false;
				L.pushBoolean(true);
			}
			else {
				L.pushBoolean(false);
			}
			return 1;
		}
	}
	
	public int runDownloadTask(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			MovieEncodeTask task = new MovieEncodeTask();
			task.setListener(new SetAppFlagCallback(this));
			task.start(activity);
		}
		return 0;
	}
	
	public int tutorialStart(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			GumApplication app = (GumApplication) activity.getApplication();
			((HomeActivity) app.activity).setEnabled(false);
			((HomeActivity) app.activity).resetSession();
			app.disconnectAttachment();
		}
		return 0;
	}
	
	public int openHomeActivity(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			GumApplication app = (GumApplication) activity.getApplication();
			app.setShouldReconnect(true);
			((HomeActivity) app.activity).setEnabled(true);
			app.isPaused = true;
			app.isStreamingEnabled = true;
			app.isHomeRequested = true;
			app.isFirmwareUpdating = false;
			app.isTimeoutEnabled = true;
			app.connectionState = "PROCESS";
			Intent relaunch = new Intent();
			relaunch.setClassName(activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
			relaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(relaunch);			
		}
		return 0;
	}
	
	public int specialStart(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			((GumApplication) activity.getApplication()).isFirmwareUpdating = true;
		}
		return 0;
	}
	
	public int specialEnd(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			((GumApplication) activity.getApplication()).isFirmwareUpdating = false;
		}
		return 0;
	}
	
	public int sideMenu(LuaState L)
	{
		// Runs the task on the Android main UI thread.
		if (CoronaEnvironment.getCoronaActivity() != null)
		{
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new ReturnToHomeRunnable(this));
		}
		return 0;
	}
	
	public int openDictionary(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			String words = L.checkString(1);
			if (words == null) {
				words = "corona";
			}
			 
			if (activity != null)
			{
				final String url = "http://dictionary.reference.com/browse/" + words;
 
				// Shows the lookup URL on the Android main UI thread.
				activity.runOnUiThread(new ShowUrlViewRunnable(this, url));
			}
		}
		return 0;
	}

	public int setEventListener(LuaState L)
	{
		if (CoronaLua.isListener(L, 1, "pluginlibraryevent")) {
			listenerRef = CoronaLua.newRef(L, 1);
		}
		return 0;
	}
	
	public int loadNewsInfo(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			newsInfo = new News();
			PreferenceStore store = new PreferenceStore(activity.getApplicationContext());
			String val = (String)store.get("api_news_info", "-1");
			GumApplication app = (GumApplication) activity.getApplication();
			if (!val.equals("-1")) {
				newsInfo.fromJson(val);
				String url = newsInfo.url;
				if (url != null && !url.equals("")) {
					app.lastMessage = newsInfo.url;
				}
				else {
					app.lastMessage = "none";
				}
			}
			else {
				app.lastMessage = "none";
			}
		}
		return 0;
	}
	
	public int loadWebUrl(LuaState L)
	{
		webUrl = L.checkString(1);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new GameInfoViewRunnable(this));
		return 0;
	}

	public int getResultStatus(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		else {
			GumApplication app = (GumApplication) activity.getApplication();
			String result = "NONE";
			if (app.connectionState.equals("OK") || app.connectionState.equals("NG")) {
				result = app.connectionState;
				app.connectionState = "NONE";
			}
			L.pushString(result);
			return 1;
		}
	}
	
	public int removeFileName(LuaState L)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			CameraPreview.removeSavedPhoto(L.toString(1), activity);
		}
		return 0;
	}

	public int showUserName(LuaState L)
	{
		if (CoronaEnvironment.getCoronaActivity() != null)
		{
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new LoginTextRunnable(this, L.toBoolean(1)));
		}
		return 0;
	}
	
	public int exitApp(LuaState L)
	{
		CoronaActivity activity =	CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			GumApplication app = (GumApplication) activity.getApplication();
			if (app.activity != null) {
				app.activity.finish();
				app.setShouldReconnect(false);
			}
			activity.finish();
		}		
		return 0;
	}

	public int cameraEnd(LuaState state)
	{
		activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null && cameraPreview != null) {
			cameraPreview.flushPhotos();
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new RemoveOverlayTask(this));
		}
		return 0;
	}
}

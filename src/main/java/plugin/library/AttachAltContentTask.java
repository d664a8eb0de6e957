package plugin.library;

import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.mouthmonster.OpeningMovieView;

class AttachAltContentTask implements Runnable {
    final LuaLoader loader;

    AttachAltContentTask(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        CoronaActivity activity= CoronaEnvironment.getCoronaActivity();
        if(activity!=null)
        {   
            ViewGroup parent = (ViewGroup)activity.findViewById(android.R.id.content);
            loader.hostView=parent.getChildAt(0);
            loader.movieView=new OpeningMovieView(activity,this.loader.hostView,1);
            activity.setContentView(loader.movieView);
        }
    }
}

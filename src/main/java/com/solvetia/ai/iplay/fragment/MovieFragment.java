/*
 * Shows the three hottest movies in large slots, next to a category button, on the movie tab.
 * onCreateView inflates the layout, finds and wires the views, then registers a sticky main-thread
 * subscriber. Because it is sticky, a VodRecmdDataResp that was already posted is delivered during
 * register(), and each later one refills the slots through showHottest, which reads the response
 * stored in MyApplication. A slot click passes that slot's DramaInfo to DramaNavigator; the
 * category button starts CategoryActivity with videoType 1.
 */
package com.solvetia.ai.iplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.aitak.model.DramaInfo;
import com.aitak.model.VodRecmdDataResp;
import com.aitak.model.VodRecmdTypeResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.util.DramaNavigator;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.roundimage.EasyRoundImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovieFragment extends BaseFragment implements View.OnClickListener {

    private BigMainFrameLayout topSlot;
    private BigMainFrameLayout secondSlot;
    private BigMainFrameLayout thirdSlot;
    private HorizontalScrollView scrollView;
    private Context context;
    private FrameLayout categoryButton;
    private EasyRoundImageView posterImage;
    private boolean ready;

    public MovieFragment() {

    }

    /**
     * Unlike the other tabs, a drama whose getDid() is zero or negative is dropped as well as a
     * null one, so nothing opens for it.
     */
    private void openDrama(DramaInfo drama) {
        if( drama == null || drama.getDid() <= 0 ) return;

        DramaNavigator.open(context, drama, title, drama.getMtype());
    }

    private void bindClicks() {
        categoryButton.setOnClickListener( this );

        topSlot.setOnClickListener( this );
        secondSlot.setOnClickListener( this );
        thirdSlot.setOnClickListener( this );
    }

    /**
     * Only the hottest list is used, with no fallback to other lists. Example: a list of two fills
     * topSlot and secondSlot and leaves thirdSlot as it was; entries past the third are ignored.
     */
    private void showHottest() {
        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        if( recmdDataResp == null ) return;

        VodRecmdTypeResp movies = recmdDataResp.getMovies();

        List<DramaInfo> dramaInfoList = movies.getHottest();
        if( dramaInfoList != null ) {
            if( dramaInfoList.size() > 2 ) {
                topSlot.setDramaInfo( dramaInfoList.get(0) );
                secondSlot.setDramaInfo( dramaInfoList.get(1) );
                thirdSlot.setDramaInfo( dramaInfoList.get(2) );
            } else if( dramaInfoList.size() > 1 ) {
                topSlot.setDramaInfo( dramaInfoList.get(0) );
                secondSlot.setDramaInfo( dramaInfoList.get(1) );
            } else if( dramaInfoList.size() > 0 ) {
                topSlot.setDramaInfo( dramaInfoList.get(0) );
            }
        }
    }


    private void findViews() {
        topSlot = rootView.findViewById(R.id.fragment_hottest_movie_top_slot);
        secondSlot = rootView.findViewById(R.id.fragment_hottest_movie_slot02);
        thirdSlot = rootView.findViewById(R.id.fragment_hottest_movie_slot1);
        scrollView = rootView.findViewById(R.id.fragment_hottest_movie_scrollview);
        categoryButton = rootView.findViewById(R.id.fragment_hottest_movie_category_button);
        posterImage = rootView.findViewById(R.id.fragment_hottest_movie_placeholder);
    }

    @Override
    protected void prepareData() {
        // Beyond this check nothing happens here; the slots are filled only by onEventMainThread.
        if( !ready ) return;
    }

    @Override
    public void scrollToEnd() {
        super.scrollToEnd();

        // scrollView is null until findViews runs, so an early call does nothing.
        if( scrollView != null )
            scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void scrollToStart() {
        super.scrollToStart();

        if( scrollView != null )
            scrollView.scrollTo( 0, 0 );
    }

    @Override
    public void onClick(View v) {
        DramaInfo dramaInfo = null;
        switch( v.getId() ) {
            // The category button returns after starting its activity. Only slot clicks fall
            // through to openDrama, and an unmatched id leaves dramaInfo null.
            case R.id.fragment_hottest_movie_category_button:
                Intent intentToCategory = new Intent();
                intentToCategory.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                intentToCategory.putExtra( "title", title );
                intentToCategory.putExtra( "videoType", 1 );
                intentToCategory.setClass( context, CategoryActivity.class );
                context.startActivity( intentToCategory );
                return;
            case R.id.fragment_hottest_movie_top_slot:
                dramaInfo = topSlot.getDramaInfo();
                break;
            case R.id.fragment_hottest_movie_slot02:
                dramaInfo = secondSlot.getDramaInfo();
                break;
            case R.id.fragment_hottest_movie_slot1:
                dramaInfo = thirdSlot.getDramaInfo();
                break;
        }
        openDrama(dramaInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_hottest_movie, null);
        title = getResources().getString(R.string.tab_title_hottest);

        findViews();
        bindClicks();

        // This comes after findViews: because the subscriber is sticky, a response that was
        // already posted is handed over inside register() itself, and showHottest writes into the
        // slot fields at that moment.
        EventBus.getDefault().register(this);

        ready = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        logger.debug("movieFragment onDestroyView");
        // Pairs with the register call in onCreateView, which runs again when the view is
        // recreated. Without it, the bus would keep this fragment and go on calling into its views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * sticky = true lets a tab created after the response was posted still receive it.
     */
    @Subscribe( threadMode = ThreadMode.MAIN, sticky = true )
    public void onEventMainThread(VodRecmdDataResp obj) {
        showHottest();
    }
}

/*
 * Shows the three hottest series, next to a category button, on the series tab. onCreateView
 * inflates the layout, finds and wires the views, and registers a sticky main-thread subscriber.
 * Each VodRecmdDataResp delivery runs showHottestSeries, which reads the response stored in
 * MyApplication and fills topSlot, secondSlot and thirdSlot. A slot click passes that slot's
 * DramaInfo to DramaNavigator, and the category button starts CategoryActivity with videoType 2
 * and the tab title. onDestroyView drops the bus registration so it can be made again with the
 * next view.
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

public class SeriesFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private boolean ready;
    private FrameLayout categoryButton;
    private EasyRoundImageView posterImage;
    private BigMainFrameLayout topSlot;
    private BigMainFrameLayout secondSlot;
    private BigMainFrameLayout thirdSlot;
    private HorizontalScrollView scrollView;

    public SeriesFragment() {
    }

    /**
     * Only null is filtered here; unlike the movie tab, entries are not checked for a positive id.
     */
    private void openDrama( DramaInfo drama ) {
        if( drama == null ) return;

        DramaNavigator.open(context, drama, title, drama.getMtype());
    }

    private void bindClicks() {
        categoryButton.setOnClickListener( this );
        topSlot.setOnClickListener( this );
        secondSlot.setOnClickListener( this );
        thirdSlot.setOnClickListener( this );
    }

    /**
     * Returns early if the fragment is detached and again if no response is stored yet. Only the
     * hottest list is used: with one entry just topSlot changes, and entries past the third are
     * ignored.
     */
    private void showHottestSeries() {
        if( isDetached() ) return;

        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        if( recmdDataResp == null ) return;

        VodRecmdTypeResp series = recmdDataResp.getSeries();
        List<DramaInfo> dramaInfoList = series.getHottest();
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
        categoryButton = rootView.findViewById(R.id.fragment_hottest_series_category_button);
        topSlot = rootView.findViewById(R.id.fragment_hottest_series_top_slot);
        secondSlot = rootView.findViewById(R.id.fragment_hottest_series_slot02);
        thirdSlot = rootView.findViewById(R.id.fragment_hottest_series_slot1);
        scrollView = rootView.findViewById(R.id.fragment_hottest_series_scrollview);
        posterImage = rootView.findViewById(R.id.fragment_hottest_series_placeholder);
    }

    @Override
    protected void prepareData() {
        if( ready && !dataReady ) {
        }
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

    /**
     * The category button returns right after starting its activity. Only the three slots reach
     * openDrama, and any other id leaves dramaInfo null.
     */
    @Override
    public void onClick(View v) {
        DramaInfo dramaInfo = null;
        switch( v.getId() ) {
            case R.id.fragment_hottest_series_category_button:
                Intent intentToCategory = new Intent();
                intentToCategory.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                intentToCategory.putExtra( "title", title );
                intentToCategory.putExtra( "videoType", 2 );
                intentToCategory.setClass( context, CategoryActivity.class );
                context.startActivity( intentToCategory );
                return;
            case R.id.fragment_hottest_series_top_slot:
                dramaInfo = topSlot.getDramaInfo();
                break;
            case R.id.fragment_hottest_series_slot02:
                dramaInfo = secondSlot.getDramaInfo();
                break;
            case R.id.fragment_hottest_series_slot1:
                dramaInfo = thirdSlot.getDramaInfo();
                break;
        }
        openDrama(dramaInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_hottest_series, null);
        title = getResources().getString(R.string.tab_title_hottest_series);

        findViews();
        bindClicks();

        // This must come after findViews. The subscriber is sticky, so an already posted response
        // is delivered inside register() itself, and showHottestSeries needs the slot fields by then.
        EventBus.getDefault().register(this);

        // This is set after registration, so a sticky delivery inside register() runs while ready
        // is still false; showHottestSeries does not check ready.
        ready = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register call in onCreateView, which runs again when the view is
        // recreated. Without it, the bus would keep delivering to destroyed views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * sticky = true lets a series tab created after the response was posted still fill its slots.
     */
    @Subscribe( threadMode = ThreadMode.MAIN, sticky = true )
    public void onEventMainThread(VodRecmdDataResp obj) {
        showHottestSeries();
    }
}

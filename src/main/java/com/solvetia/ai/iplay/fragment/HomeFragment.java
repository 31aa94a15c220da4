/*
 * Builds the home tab from nine clickable frames: search, favorite and history buttons plus six
 * content slots filled from the application's shared recommendation response. onCreateView
 * inflates the layout, registers on the default EventBus, finds and wires the views, then sets
 * ready and calls prepareData. Both prepareData and each VodRecmdDataResp event refill the slots
 * through showMovies and showSeries, which read the response stored in MyApplication rather than
 * the event object. onClick either starts the search, favorite or history activity or hands the
 * clicked slot's DramaInfo to DramaNavigator. onDestroyView drops the bus registration.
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
import com.solvetia.ai.iplay.activity.FavoriteActivity;
import com.solvetia.ai.iplay.activity.HistoryActivity;
import com.solvetia.ai.iplay.activity.SearchActivity;
import com.solvetia.ai.iplay.util.DramaNavigator;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.SmallMainFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The three buttons start other activities directly; the six slot fields below get a DramaInfo
     * through setDramaInfo and give it back through getDramaInfo in onClick.
     */
    private FrameLayout searchButton;
    private FrameLayout favoriteButton;
    private FrameLayout historyButton;
    private BigMainFrameLayout bigSlotA;
    private SmallMainFrameLayout smallSlotA;
    private SmallMainFrameLayout smallSlotB;
    private SmallMainFrameLayout smallSlotC;
    private SmallMainFrameLayout smallSlotD;
    private BigMainFrameLayout bigSlotB;
    private HorizontalScrollView scrollView;
    /**
     * The hosting activity, captured in onCreateView and used both to start activities and to open
     * dramas.
     */
    private Context context;
    /**
     * Set once the views have been found and wired, so prepareData does nothing before
     * onCreateView reaches that point.
     */
    private boolean ready;
    private boolean dataLoaded;

    public HomeFragment() {

    }

    /**
     * Null arrives when onClick matched no slot id or when the slot returned null; either way
     * nothing is opened.
     */
    private void openDrama(DramaInfo drama) {
        if( drama == null ) return;

        DramaNavigator.open(context, drama, title, drama.getMtype());
    }

    /**
     * Puts one anime into bigSlotB: the first recommended one, else the first newest, else the
     * first hottest. Each fallback list is read only while nothing has been gathered yet. bigSlotB
     * is also the third series slot in showSeries, so whichever of the two runs later decides what
     * it shows.
     */
    private void showAnimeBanner() {
        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        VodRecmdTypeResp animes = recmdDataResp.getAnimes();

        List<DramaInfo> dramaInfoList = new ArrayList<>();
        List<DramaInfo> recommendList = animes.getRecommend();
        if( recommendList != null )
            dramaInfoList.addAll( recommendList );

        if( dramaInfoList.size() < 1 ) {
            recommendList = animes.getNewest();
            if( recommendList != null )
                dramaInfoList.addAll( recommendList );
        }

        if( dramaInfoList.size() < 1 ) {
            recommendList = animes.getHottest();
            if( recommendList != null )
                dramaInfoList.addAll( recommendList );
        }

        if( dramaInfoList.size() > 0 ) {
            bigSlotB.setDramaInfo( dramaInfoList.get(0) );
        }
    }

    private void bindClicks() {
        searchButton.setOnClickListener( this );
        favoriteButton.setOnClickListener( this );
        historyButton.setOnClickListener( this );
        bigSlotA.setOnClickListener( this );
        smallSlotA.setOnClickListener( this );
        smallSlotB.setOnClickListener( this );
        smallSlotC.setOnClickListener( this );
        smallSlotD.setOnClickListener( this );
        bigSlotB.setOnClickListener( this );
    }

    /**
     * Fills the three movie slots and returns if no response is stored yet. Example: 1 recommended
     * and 5 newest give 6 entries, so bigSlotA gets the recommended one and smallSlotA and
     * smallSlotB get the first two newest; hottest is never read. With 4 recommended entries,
     * neither fallback list is read.
     */
    private void showMovies() {
        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        if( recmdDataResp == null ) return;

        VodRecmdTypeResp movies = recmdDataResp.getMovies();
        List<DramaInfo> dramaInfoList = new ArrayList<>();
        List<DramaInfo> recmdList = movies.getRecommend();
        if( recmdList != null ) {
            dramaInfoList.addAll( recmdList );
        }

        // too few recommendations: fill up with the newest, then the hottest
        if( dramaInfoList.size() < 3 ) {
            recmdList = movies.getNewest();
            if( recmdList != null ) dramaInfoList.addAll( recmdList );
        }
        if( dramaInfoList.size() < 3 ) {
            recmdList = movies.getHottest();
            if( recmdList != null ) dramaInfoList.addAll( recmdList );
        }

        // Entries past the third are ignored. With fewer than three, the slots past the end are
        // not touched and keep what they showed before.
        if( dramaInfoList.size() > 2 ) {
            bigSlotA.setDramaInfo( dramaInfoList.get(0) );
            smallSlotA.setDramaInfo( dramaInfoList.get(1) );
            smallSlotB.setDramaInfo( dramaInfoList.get(2) );
        } else if( dramaInfoList.size() > 1 ) {
            bigSlotA.setDramaInfo( dramaInfoList.get(0) );
            smallSlotA.setDramaInfo( dramaInfoList.get(1) );
        } else if( dramaInfoList.size() > 0 ) {
            bigSlotA.setDramaInfo( dramaInfoList.get(0) );
        }
    }

    /**
     * Like showMovies, newest and then hottest are appended while there are fewer than three
     * entries, as three slots are filled. Example: two recommended series take the first newest
     * one into bigSlotB.
     */
    private void showSeries() {
        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        if( recmdDataResp == null ) return;

        VodRecmdTypeResp series = recmdDataResp.getSeries();
        List<DramaInfo> dramaInfoList = new ArrayList<>();
        List<DramaInfo> recmdList = series.getRecommend();
        if( recmdList != null ) {
            dramaInfoList.addAll( recmdList );
        }

        // too few recommendations: fill up with the newest, then the hottest
        if( dramaInfoList.size() < 3 ) {
            recmdList = series.getNewest();
            if( recmdList != null ) dramaInfoList.addAll( recmdList );
        }
        if( dramaInfoList.size() < 3 ) {
            recmdList = series.getHottest();
            if( recmdList != null ) dramaInfoList.addAll( recmdList );
        }

        // The series order differs from the movies: the first two entries go to the small slots
        // and the third to bigSlotB.
        if( dramaInfoList.size() > 2 ) {
            smallSlotC.setDramaInfo( dramaInfoList.get(0) );
            smallSlotD.setDramaInfo( dramaInfoList.get(1) );
            bigSlotB.setDramaInfo( dramaInfoList.get(2) );
        } else if( dramaInfoList.size() > 1 ) {
            smallSlotC.setDramaInfo( dramaInfoList.get(0) );
            smallSlotD.setDramaInfo( dramaInfoList.get(1) );
        } else if( dramaInfoList.size() > 0 ) {
            smallSlotC.setDramaInfo( dramaInfoList.get(0) );
        }
    }

    private void findViews() {
        searchButton = rootView.findViewById(R.id.fragment_home_search_button);
        favoriteButton = rootView.findViewById(R.id.fragment_home_favorite_button);
        historyButton = rootView.findViewById(R.id.fragment_home_history_button);
        // This field is bound to the view with the category button id, yet onClick treats it as a
        // content slot like the others.
        bigSlotA = rootView.findViewById(R.id.fragment_home_category_button);
        smallSlotA = rootView.findViewById(R.id.fragment_home_slot_1);
        smallSlotB = rootView.findViewById(R.id.fragment_home_slot_2);
        smallSlotC = rootView.findViewById(R.id.fragment_home_slot_3);
        smallSlotD = rootView.findViewById(R.id.fragment_home_slot_4);
        bigSlotB = rootView.findViewById(R.id.fragment_home_slot_5);
        scrollView = rootView.findViewById(R.id.fragment_home_scrollview);
    }

    @Override
    protected void prepareData() {
        // ready stays false until onCreateView has found the views, so an earlier call cannot
        // reach null slot fields.
        if( !ready ) return;

        if( dataReady ) {
            showMovies();
            showSeries();
        }
    }

    @Override
    public void scrollToEnd() {
        super.scrollToEnd();

        // scrollView is null until findViews runs, so calls made before the view exists do
        // nothing.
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
        // The intent is built on every click but started only for the three buttons, which return
        // at once; slot clicks break out of the switch and reach openDrama instead.
        Intent intent = new Intent();
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra( "title", title );
        switch( v.getId() ) {
            case R.id.fragment_home_search_button:
                // Only search receives a videoType extra; favorites and history get just the
                // title.
                intent.putExtra( "videoType", 0 );
                intent.setClass( context, SearchActivity.class );
                context.startActivity( intent );
                return;
            case R.id.fragment_home_favorite_button:
                intent.setClass( context, FavoriteActivity.class );
                context.startActivity( intent );
                return;
            case R.id.fragment_home_history_button:
                intent.setClass( context, HistoryActivity.class );
                context.startActivity( intent );
                return;
            case R.id.fragment_home_category_button:
                dramaInfo = bigSlotA.getDramaInfo();
                break;
            case R.id.fragment_home_slot_1:
                dramaInfo = smallSlotA.getDramaInfo();
                break;
            case R.id.fragment_home_slot_2:
                dramaInfo = smallSlotB.getDramaInfo();
                break;
            case R.id.fragment_home_slot_3:
                dramaInfo = smallSlotC.getDramaInfo();
                break;
            case R.id.fragment_home_slot_4:
                dramaInfo = smallSlotD.getDramaInfo();
                break;
            case R.id.fragment_home_slot_5:
                dramaInfo = bigSlotB.getDramaInfo();
                break;
        }
        openDrama(dramaInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_home, null);
        title = getResources().getString(R.string.tab_title_home);

        // This subscriber is not sticky, unlike those on the other tabs, so register() delivers
        // nothing by itself. A response posted earlier reaches the slots only through the
        // prepareData call below, and only when dataReady is true.
        EventBus.getDefault().register(this);

        findViews();
        bindClicks();

        // ready is set only after the views exist, so the prepareData call that follows may fill
        // the slots.
        ready = true;
        prepareData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with register in onCreateView, which runs again each time the view is recreated.
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each response delivered on the main thread refills all six content slots; they are read from
     * the response stored in MyApplication, so obj itself is not used.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(VodRecmdDataResp obj) {
        showMovies();
        showSeries();
    }
}

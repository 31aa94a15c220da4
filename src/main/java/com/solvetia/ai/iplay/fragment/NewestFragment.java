/*
 * Fills the newest tab's seven slots from the newest lists of the shared recommendation response.
 * Up to four movies go into bigSlotA and smallSlotA through smallSlotC, and up to three series
 * into smallSlotD, bigSlotB and bigSlotC. onCreateView inflates the layout, finds and wires the
 * views, then registers a sticky main-thread subscriber, so an already posted response arrives
 * during register() and each later one refills the slots. Both fill methods read the response
 * stored in MyApplication rather than the event object. Any slot click hands that slot's DramaInfo
 * to DramaNavigator.
 */
package com.solvetia.ai.iplay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.aitak.model.DramaInfo;
import com.aitak.model.VodRecmdDataResp;
import com.aitak.model.VodRecmdTypeResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.DramaNavigator;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.SmallMainFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound to the view with the category button id, but used like any other slot: it shows the
     * first newest movie and opens it on click.
     */
    private BigMainFrameLayout bigSlotA;
    private SmallMainFrameLayout smallSlotA;
    private SmallMainFrameLayout smallSlotB;
    private SmallMainFrameLayout smallSlotC;
    private SmallMainFrameLayout smallSlotD;
    private BigMainFrameLayout bigSlotB;
    private BigMainFrameLayout bigSlotC;
    private HorizontalScrollView scrollView;
    private Context context;
    private boolean ready;
    private boolean dataLoaded;

    public NewestFragment() {
    }

    /**
     * Null, whether from an unmatched id or from a slot that returns it, ends here without
     * navigation.
     */
    private void openDrama(DramaInfo drama) {
        if( drama == null ) return;

        DramaNavigator.open(context, drama, title, drama.getMtype());
    }

    private void bindClicks() {
        bigSlotA.setOnClickListener( this );
        smallSlotA.setOnClickListener( this );
        smallSlotB.setOnClickListener( this );
        smallSlotC.setOnClickListener( this );
        smallSlotD.setOnClickListener( this );
        bigSlotB.setOnClickListener( this );
        bigSlotC.setOnClickListener( this );
    }

    /**
     * Fills four slots from the movies' newest list, with no fallback to recommended or hottest
     * entries. Example: a list of two sets bigSlotA and smallSlotA and leaves smallSlotB and
     * smallSlotC as they were; entries past the fourth are ignored.
     */
    private void showNewestMovies() {
        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        if( recmdDataResp == null ) return;

        VodRecmdTypeResp movies = recmdDataResp.getMovies();
        List<DramaInfo> dramaList = movies.getNewest();
        if( dramaList != null ) {

            if( dramaList.size() > 3 ) {
                bigSlotA.setDramaInfo( dramaList.get(0) );
                smallSlotA.setDramaInfo( dramaList.get(1) );
                smallSlotB.setDramaInfo( dramaList.get(2) );
                smallSlotC.setDramaInfo( dramaList.get(3) );
            } else if( dramaList.size() > 2 ) {
                bigSlotA.setDramaInfo( dramaList.get(0) );
                smallSlotA.setDramaInfo( dramaList.get(1) );
                smallSlotB.setDramaInfo( dramaList.get(2) );
            } else if( dramaList.size() > 1 ) {
                bigSlotA.setDramaInfo( dramaList.get(0) );
                smallSlotA.setDramaInfo( dramaList.get(1) );
            } else if( dramaList.size() > 0 ) {
                bigSlotA.setDramaInfo( dramaList.get(0) );
            }
        }
    }

    /**
     * Follows the same pattern over the series' newest list but with three slots. smallSlotD, the
     * last small slot, takes the first entry, and bigSlotB and bigSlotC take the next two.
     */
    private void showNewestSeries() {
        MyApplication app = MyApplication.getInstance();
        VodRecmdDataResp recmdDataResp = app.getRecmdData();
        if( recmdDataResp == null ) return;

        VodRecmdTypeResp series = recmdDataResp.getSeries();
        List<DramaInfo> dramaList = series.getNewest();
        if( dramaList != null ) {

            if( dramaList.size() > 2 ) {
                smallSlotD.setDramaInfo( dramaList.get(0) );
                bigSlotB.setDramaInfo( dramaList.get(1) );
                bigSlotC.setDramaInfo( dramaList.get(2) );
            } else if( dramaList.size() > 1 ) {
                smallSlotD.setDramaInfo( dramaList.get(0) );
                bigSlotB.setDramaInfo( dramaList.get(1) );
            } else if( dramaList.size() > 0 ) {
                smallSlotD.setDramaInfo( dramaList.get(0) );
            }
        }
    }

    private void findViews() {
        bigSlotA = rootView.findViewById(R.id.fragment_newest_category_button);
        smallSlotA = rootView.findViewById(R.id.fragment_newest_slot_1);
        smallSlotB = rootView.findViewById(R.id.fragment_newest_slot_2);
        smallSlotC = rootView.findViewById(R.id.fragment_newest_slot_3);
        smallSlotD = rootView.findViewById(R.id.fragment_newest_slot_4);
        bigSlotB = rootView.findViewById(R.id.fragment_newest_slot_5);
        bigSlotC = rootView.findViewById(R.id.fragment_newest_slot_6);
        scrollView = rootView.findViewById(R.id.fragment_newest_scrollview);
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
     * Each of the seven slot ids maps to its own field; no click on this tab starts an activity
     * directly.
     */
    @Override
    public void onClick(View v) {
        DramaInfo dramaInfo = null;
        switch( v.getId() ) {
            case R.id.fragment_newest_category_button:
                dramaInfo = bigSlotA.getDramaInfo();
                break;
            case R.id.fragment_newest_slot_1:
                dramaInfo = smallSlotA.getDramaInfo();
                break;
            case R.id.fragment_newest_slot_2:
                dramaInfo = smallSlotB.getDramaInfo();
                break;
            case R.id.fragment_newest_slot_3:
                dramaInfo = smallSlotC.getDramaInfo();
                break;
            case R.id.fragment_newest_slot_4:
                dramaInfo = smallSlotD.getDramaInfo();
                break;
            case R.id.fragment_newest_slot_5:
                dramaInfo = bigSlotB.getDramaInfo();
                break;
            case R.id.fragment_newest_slot_6:
                dramaInfo = bigSlotC.getDramaInfo();
                break;
        }
        openDrama(dramaInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_newest, null);
        title = getResources().getString(R.string.tab_title_newest);
        logger.debug( "NewZZJ onCreateView" );

        findViews();
        bindClicks();

        // This comes after findViews, because a sticky delivery inside register() already runs
        // both fill methods, and they write the slot fields.
        EventBus.getDefault().register(this);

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
     * Each delivery refills the movies first and then the series. The two write to separate slots,
     * so the order does not change what is shown.
     */
    @Subscribe( threadMode = ThreadMode.MAIN, sticky = true )
    public void onEventMainThread(VodRecmdDataResp obj) {
        logger.debug( "NewZZJ onEventMainThread" );
        showNewestMovies();
        showNewestSeries();
    }

}

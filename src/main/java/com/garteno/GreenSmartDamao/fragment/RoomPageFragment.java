/*
 * Fills a ViewPager with one page per room from RoomList and rebuilds every page when the EventBus
 * delivers room events 81, 82 or 83. The adapter only hands out the views kept in pages, so
 * initRooms fills pages and roomViews together and then calls notifyDataSetChanged. Each page
 * change and each rebuild reports the current index to HomeActivity through setRoomPosition. The
 * EventBus registration made in onCreateView is undone in onDestroyView, which also calls delete
 * on each RoomDeviceView.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.RoomActivity;
import com.garteno.GreenSmartDamao.activity.RoomAddDeviceActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.view.RoomDeviceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms tab: one page per room, each a header (name opens RoomActivity, + adds devices) over
 * the room's RoomDeviceView grid. The page shown is mirrored in HomeActivity's dot bar.
 */
public class RoomPageFragment extends Fragment {

    private ViewPager viewPager;
    private RoomPagerAdapter adapter;
    /**
     * Both lists hold one entry per room at the same index; pages backs the adapter and roomViews
     * keeps the grids so they can be deleted later.
     */
    private List<View> pages = new ArrayList<>();
    private List<RoomDeviceView> roomViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_page, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The adapter is attached before initRooms runs, because initRooms calls
        // notifyDataSetChanged on it and reads the pager's current item.
        adapter = new RoomPagerAdapter();
        viewPager.setAdapter(adapter);
        // The cast expects the fragment to sit in a HomeActivity; any other host activity throws
        // ClassCastException here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((HomeActivity) getActivity()).setRoomPosition(position);
            }
        });
        // Paired with the unregister in onDestroyView, so room events only rebuild pages while
        // this view exists.
        EventBus.getDefault().register(this);
        initRooms(inflater);
        return view;
    }

    /**
     * Builds one page per room, dropping the grids of the previous build.
     */
    private void initRooms(LayoutInflater inflater) {
        // Calls delete on each grid from the previous build before its reference is dropped; on
        // the first build the list is empty and nothing runs.
        for (RoomDeviceView roomView : roomViews) {
            roomView.delete();
        }
        roomViews.clear();
        pages.clear();
        // A new RoomList is read on every build, so the pages follow the rooms as they are at that
        // moment; with no rooms the pager gets zero pages.
        for (final RoomEntity roomEntity : new RoomList().getList()) {
            // The page is inflated with a null parent because the ViewPager adds it to its
            // container later, in instantiateItem.
            View page = inflater.inflate(R.layout.item_room_page, null);
            LinearLayout ll_main = (LinearLayout) page.findViewById(R.id.ll_main);
            TextView tv_name = (TextView) page.findViewById(R.id.tv_name);
            ImageView iv_add = (ImageView) page.findViewById(R.id.iv_add);
            tv_name.setText(roomEntity.getRoomItem().getName());
            // roomEntity is final, so each page's listeners keep their own room, and the room id
            // is read when the click happens.
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RoomActivity.class);
                    intent.putExtra("roomId", roomEntity.getRoomItem().getId());
                    startActivity(intent);
                }
            });
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RoomAddDeviceActivity.class);
                    intent.putExtra("roomId", roomEntity.getRoomItem().getId());
                    startActivity(intent);
                }
            });
            RoomDeviceView roomView = new RoomDeviceView(getActivity(), roomEntity);
            // A height of 0 with weight 1 lets the grid fill the space in ll_main that is left
            // after its other children.
            ll_main.addView(roomView.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            roomViews.add(roomView);
            pages.add(page);
        }
        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop every old
        // page and instantiate the new views.
        adapter.notifyDataSetChanged();
        ((HomeActivity) getActivity()).setRoomPosition(viewPager.getCurrentItem());
    }

    /**
     * Rooms added (81), edited or reordered (82) and deleted (83) rebuild the pages.
     */
    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            case 81:
            case 82:
            case 83:
                // The inflater comes from the activity because an event arrives without the one
                // onCreateView received.
                initRooms(LayoutInflater.from(getActivity()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The lists keep their entries here; initRooms clears them at the next build.
        for (RoomDeviceView roomView : roomViews) {
            roomView.delete();
        }
    }

    class RoomPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count is read straight from pages, so pages may only change together with a
            // notifyDataSetChanged call.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, because instantiateItem returns the very view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored View object itself is added, so the same page view is reused each time
            // the pager brings the page back.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed only from the container; it stays in pages for reuse.
            container.removeView((View) object);
        }

        // Pages are rebuilt as new views, so every old one is dropped on a change.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

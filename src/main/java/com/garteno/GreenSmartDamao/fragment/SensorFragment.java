/*
 * Lists devices with panel id 2001 or 2002 in a swipe-menu list, where each row can be renamed or
 * deleted. onCreateView loads the list from DeviceList, attaches SensorAdapter, picks either the
 * list or the empty layout, builds the swipe menu in setSMEListView and wires it to initListener.
 * The adapter keeps no data of its own and reads the shared sDeviceList field on every call, so
 * replacing that field and calling notifyDataSetChanged is how new data reaches the screen;
 * onEventAsync does this for events 100 and 220. Renaming goes through showUpdateDialog, which
 * writes the new name back with DeviceEntity.update.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ScreenUtils;

public class SensorFragment extends Fragment{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the fragment arguments in onCreate; left null when the fragment is built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    private SwipeMenuListView listview;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private SensorAdapter adapter;
    /**
     * Shared data source for SensorAdapter. Deletion and renaming change it in place, while
     * onEventAsync replaces it on the UI thread.
     */
    private DeviceList sDeviceList;

    /**
     * The menu index follows the order items are added in setSMEListView: 0 is edit, 1 is delete.
     * The row at position is deleted and the adapter refreshed. The empty view is swapped in once
     * the list is empty.
     */
    private void initListener() {
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        showUpdateDialog(position);
                        break;
                    case 1:
                        sDeviceList.del(position);
                        adapter.notifyDataSetChanged();
                        // Only deletion switches to the empty layout; nothing in this listener
                        // switches back to the list.
                        if (sDeviceList.getList().size() == 0) {
                            listview.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Both strings are stored in the arguments Bundle rather than in fields, so they are still
     * available in onCreate after the framework recreates the fragment.
     */
    public static SensorFragment newInstance(String param1, String param2) {
        SensorFragment fragment = new SensorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public SensorFragment() {
    }

    /**
     * Both items are 90dp wide, converted to pixels with ScreenUtils.dip2px against the
     * application context APP.app, and use a 17 title size and white text; only the title and
     * background color differ.
     */
    private void setSMEListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem editItem = new SwipeMenuItem(getActivity());

                editItem.setBackground(new ColorDrawable(Color.parseColor("#999999")));
                editItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                editItem.setTitle(getString(R.string.Edit1));
                editItem.setTitleSize(17);
                editItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                // set item width
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(17);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
    }

    /**
     * The content view is set after show() because an AlertDialog builds its window when it is
     * shown. Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom layout bring up the
     * soft keyboard.
     */
    private void showUpdateDialog(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
        final TextView tvUpdate = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tvTitle.setText(getString(R.string.Modify));
        tvUpdate.setText(getString(R.string.OK));
        tvCancel.setText(getString(R.string.cancel));

        // A non-empty current name is prefilled with the caret at its end; for example, the name
        // "Door1" gives selection 5. A null or empty name leaves the field blank.
        if (!TextUtils.isEmpty(((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getName())) {
            etContent.setText(((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getName() + "");
            etContent.setSelection(((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getName().length());
        }


        tvUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before validation. A blank or whitespace-only entry trims to
                // "", shows the input_error toast and saves nothing, so the user has to open the
                // dialog again.
                dialog.dismiss();
                String name = etContent.getEditableText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), getString(R.string.input_error), Toast.LENGTH_LONG).show();
                } else {
                    // The position is the one captured when the dialog was opened; the entity is
                    // changed in place and saved through update.
                    DeviceEntity device = (DeviceEntity) sDeviceList.getList().get(position);
                    device.getDeviceItem().setName(name);
                    device.update();
                }
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Using the decor view's window token hides the keyboard for the whole activity window,
     * whichever view has focus; a null manager is skipped.
     */
    public void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor, null);
        // Needed for onEventAsync to receive EventEntity posts; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        listview = (SwipeMenuListView) view.findViewById(R.id.listview);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        setSMEListView();
        //根据面板id查询设备列表
        sDeviceList = DeviceList.getUserDeviceListByPanelId(2001, 2002);
        adapter = new SensorAdapter();
        listview.setAdapter(adapter);
        // The starting visibility depends on the loaded size: one or more rows shows the list,
        // zero shows the empty layout.
        if (sDeviceList.getList().size() > 0) {
            listview.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        initListener();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on a background thread. The list is loaded there, and it is swapped in
     * with the view updates posted to the UI thread. Event 220 also hides the keyboard and forces the list
     * visible. All other ids are ignored.
     */
    public void onEventAsync(EventEntity event) {
        switch (event.getEventId()) {
            case 100:
                // The query runs on the event thread; only the field swap and the view calls are
                // posted to the UI thread.
                final DeviceList list100 = DeviceList.getUserDeviceListByPanelId(2001, 2002);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning and notifying in the same UI-thread step means that getCount
                        // and getViewAndReusable always read the list the adapter was notified
                        // about.
                        sDeviceList = list100;
                        adapter.notifyDataSetChanged();
                    }

                });


                break;
            case 220:
                final DeviceList list220 = DeviceList.getUserDeviceListByPanelId(2001, 2002);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sDeviceList = list220;
                        hideKeyboard();
                        listview.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });


                break;
        }
    }

    /**
     * Every method reads sDeviceList.getList() directly, so the adapter always reflects whatever
     * list the field currently holds.
     */
    class SensorAdapter extends BaseSwipeListAdapter {


        @Override
        public int getCount() {
            // A null inner list counts as zero rows, so nothing is drawn.
            return sDeviceList.getList() == null ? 0 : sDeviceList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return sDeviceList.getList() == null ? null : sDeviceList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids move when an earlier row is deleted.
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not consulted.
            ViewHolder viewHolder = new ViewHolder();
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
            viewHolder.tv = (TextView) v.findViewById(R.id.tv);
            viewHolder.tv1 = (TextView) v.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) v.findViewById(R.id.tv2);
            v.setTag(viewHolder);
            // tv shows the device name and tv1 its number.
            viewHolder.tv.setText(((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getName());
            viewHolder.tv1.setText(((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getNo());
            // tv2 gets the door label for panel id 2001 and the motion-sensor label for 2002; any
            // other id leaves the layout's default text.
            if (((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getPanel_id() == 2001) {
                viewHolder.tv2.setText(R.string.door);
            } else if (((DeviceEntity) sDeviceList.getList().get(position)).getDeviceItem().getPanel_id() == 2002) {
                viewHolder.tv2.setText(R.string.motion_sensor);
            }
            return new ContentViewWrapper(v, false);
        }

        class ViewHolder {
            TextView tv;
            TextView tv1;
            TextView tv2;
        }
    }
}

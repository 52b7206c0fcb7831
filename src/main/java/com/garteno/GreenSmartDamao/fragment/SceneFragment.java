/*
 * Shows scenes in a draggable grid. The SceneList is built with argument 3 on an io thread through
 * RxJava, and the adapter is attached once the list reaches the main thread. A tap first closes
 * any editing state; otherwise it starts or stops the scene according to its status code. Dragging
 * marks the dropped scene for editing, with delete and edit buttons, and a reorder is saved
 * through SceneList.update. EventBus events 101 and 103 rebuild the list, and 101 also clears the
 * picture cache. ExeStatusList runs parallel to the list and is re-read whenever the list or its
 * state changes, while pictures load on a thread pool into an LruCache keyed by scene item id.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.SceneActivity;
import com.garteno.GreenSmartDamao.activity.SceneAddActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.util.LruCacheUtil;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.view.DragGridBaseAdapter;
import com.garteno.GreenSmartDamao.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 情景界面
 */

public class SceneFragment extends Fragment {

    private DragGridView dgv_scene;
    private SceneAdapter sceneAdapter;
    /**
     * Shared cache from LruCacheUtil keyed by scene item id; event 101 evicts all of it.
     */
    private LruCache<Integer, Bitmap> sceneCache = LruCacheUtil.getSceneCache();
    private SceneList sceneList;
    /**
     * One status code per grid position from sceneList.getExeStatus(), so it must be re-read
     * whenever the list changes. Code 1 hides the progress overlay and starts the scene on tap,
     * code 3 shows the overlay and stops it on tap.
     */
    private List<Integer> ExeStatusList = new ArrayList<>();

    private void initListener() {
        dgv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SceneEntity sEn = sceneList.get(position);
                if (sEn != null) {
                    // When closeEditing returns a positive count, the tap only redraws the grid
                    // and neither runs nor stops the scene.
                    if (sceneList.closeEditing() > 0) {
                        sceneAdapter.notifyDataSetChanged();
                    } else {
                        // Status codes other than 1 and 3 do nothing on tap.
                        switch (ExeStatusList.get(position)) {
                            case 1:
                                sEn.exe(true);
                                break;
                            case 3:
                                sEn.stopExe();
                                break;
                        }
                    }
                }
            }
        });
        dgv_scene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (sceneList.closeEditing() > 0)
                    sceneAdapter.notifyDataSetChanged();
                // Returning false leaves the long press unconsumed, so the grid's own long-press
                // handling still runs.
                return false;
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        dgv_scene = (DragGridView) view.findViewById(R.id.dgv_scene);
        // Doubling the scroll friction makes flings on the grid stop sooner.
        dgv_scene.setFriction(ViewConfiguration.getScrollFriction() * 2);
        Observable.create(new Observable.OnSubscribe<SceneList>() {
                  @Override
                  public void call(Subscriber<? super SceneList> subscriber) {
                      // Runs on the io thread; sceneList and ExeStatusList are assigned here,
                      // before onNext reaches the main thread where the adapter reads them.
                      sceneList = new SceneList(3);
                      ExeStatusList = sceneList.getExeStatus();
                      subscriber.onNext(sceneList);
                      subscriber.onCompleted();
                  }
              }

        )

                .subscribeOn(Schedulers.io())//在其它线程进行run方法中的逻辑操作
                .observeOn(AndroidSchedulers.mainThread())//在主线程中接受数据，处理结果
                .subscribe(new Observer<SceneList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SceneList sceneList) {
                        // The adapter is created only here because every adapter method reads
                        // sceneList, which exists only after the load.
                        sceneAdapter = new SceneAdapter();
                        dgv_scene.setAdapter(sceneAdapter);
                    }
                });

        // Listeners are attached before the load ends, but the grid has no items until the adapter
        // is set.
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventAsync(EventEntity event) {
        // Event 101 clears the picture cache and reloads, 103 only reloads, and other ids are
        // ignored.
        switch (event.getEventId()) {
            case 101:
                sceneCache.evictAll();
                // falls through to reload the list
            case 103:
                final SceneList newList = new SceneList(3);
                final List<Integer> newStatus = newList.getExeStatus();
                // The list is rebuilt on the calling thread and swapped in on the UI thread, with
                // the adapter refresh once the first load has made the adapter.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sceneList = newList;
                        ExeStatusList = newStatus;
                        if (sceneAdapter != null) {
                            sceneAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
    }


    /**
     * Adapter for the drag grid; its DragGridBaseAdapter callbacks reorder scenes, hide the
     * dragged cell and mark the dropped scene for editing.
     */
    class SceneAdapter extends BaseAdapter implements DragGridBaseAdapter {
        /**
         * Position of the cell hidden during a drag; -1 hides none.
         */
        private int mHidePosition = -1;
        private LayoutInflater mInflater;

        public SceneAdapter() {
            super();
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {

            return sceneList.getList().size();
        }

        @Override
        public Object getItem(int arg0) {
            return sceneList.getList().get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            //如果果视图为null，就加载一个视图
            final SceneEntity sEn = sceneList.getList().get(position);
            Log.e("99a", "getView: " + sceneList.size() + " " + position);
            final ViewHolder viewHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_scene, null);
                viewHolder = new ViewHolder();
                view.setVisibility(View.VISIBLE);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
                viewHolder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
                viewHolder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                viewHolder.view_progress = (ImageView) view.findViewById(R.id.view_progress);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Records which position this possibly recycled holder now shows, so that a late
            // bitmap meant for an earlier position is not painted into it.
            viewHolder.position = position;

            // Both buttons are hidden on every bind because holders are recycled; only flag 1
            // turns them back on further down.
            viewHolder.iv_del.setVisibility(View.GONE);
            viewHolder.iv_edit.setVisibility(View.GONE);
            viewHolder.tv_name.setText(sEn.getItem().getName());

            viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sceneList.closeEditing() > 0) {
                        sceneAdapter.notifyDataSetChanged();
                    } else {
                        openScene(sEn);
                    }
                }
            });

            // Each bind starts a task: a cache hit returns at once, otherwise getPic runs on the
            // thread pool and its result is stored under the item id.
            new AsyncTask<ViewHolder, Void, Bitmap>() {
                private ViewHolder holder;

                @Override
                protected Bitmap doInBackground(ViewHolder... viewHolders) {
                    holder = viewHolders[0];
                    Bitmap bitmap = sceneCache.get(sEn.getItem().getId());
                    if (bitmap == null) {
                        bitmap = sEn.getPic();//获得场景图片的Bitmap对象
                        sceneCache.put(sEn.getItem().getId(), bitmap);
                    }

                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Example: a holder bound to position 4 is rebound to 9 before the task for 4
                    // finishes; holder.position is then 9, so the bitmap for 4 is dropped.
                    if (holder.position == position)
                        holder.iv_pic.setImageBitmap(bitmap);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, viewHolder);


            switch (ExeStatusList.get(position)) {
                case 1:
                    viewHolder.view_progress.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.view_progress.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.view_progress.getLayoutParams();
                    // The overlay height shrinks as progress grows: with progress 0.25 it is 95dp
                    // × 0.75 converted to pixels, and at progress 1 it is zero.
                    layoutParams.height = (int) (ScreenUtils.dip2px(getActivity(), 95.0F) * (1.0 - sEn.getProgress()));
                    viewHolder.view_progress.setLayoutParams(layoutParams);
                    break;
            }

            // The cell at mHidePosition stays in the layout but is invisible while it is dragged.
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // Flag 1, set by stopDrag, shows the delete and edit buttons for this scene.
            if (sEn.getFlag() == 1) {
                viewHolder.iv_del.setVisibility(View.VISIBLE);
                viewHolder.iv_edit.setVisibility(View.VISIBLE);
            }

            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sEn != null)
                        sEn.del();
                }
            });

            viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sEn != null) {
                        Intent it = new Intent();
                        it.setClass(getActivity(), SceneAddActivity.class);
                        it.putExtra("sceneId", sEn.getItem().getId());
                        it.putExtra("type", 1);
                        startActivity(it);
                    }
                }
            });

            return view;
        }


        @Override
        public void reorderItems(int originalPosition, int newPosition) {
            // Moves the scene, then saves the new order through update; the argument 3 matches the
            // one used to build the SceneList.
            sceneList.reorder(originalPosition, newPosition, 3);
            sceneList.update();
        }

        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            // Statuses are re-read because positions may have moved during the drag.
            ExeStatusList = sceneList.getExeStatus();
            notifyDataSetChanged();
        }

        @Override
        public void stopDrag(int positon) {
            // The dropped scene gets flag 1 so its delete and edit buttons appear, and event 102
            // is posted to other subscribers; this fragment's handler ignores 102.
            SceneEntity item = sceneList.get(positon);
            item.setFlag(1);
            ExeStatusList = sceneList.getExeStatus();
            notifyDataSetChanged();
            EventEntity event = new EventEntity(102);
            EventBus.getDefault().post(event);
        }

        class ViewHolder {
            ImageView iv_del;
            ImageView iv_edit;
            ImageView iv_pic;
            ImageView view_progress;
            TextView tv_name;
            int position;
        }

    }


    /**
     * Opens SceneActivity with the scene's item id; a null scene does nothing.
     */
    public void openScene(SceneEntity sEntity) {
        if (sEntity != null) {
            Intent it = new Intent();
            it.setClass(getActivity(), SceneActivity.class);
            it.putExtra("sceneId", sEntity.getItem().getId());
            startActivity(it);
        }
    }


}

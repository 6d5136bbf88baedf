/*
 * Keeps a per-type cache of page groups in step with a remote meeting service and reports each
 * change to a MeetListener. Incoming data enters through handleBinaryData, which parses it, diffs
 * it against the cache and posts small tasks to the main thread for the listener. Outgoing user
 * actions are queued as tasks on one background HandlerThread; PageAddTask, for example, sends
 * through sendBinaryData. connect() binds MmcuService, and close() queues a task that ends by
 * unbinding whichever services are bound. The state is package-private because the task and
 * connection classes read and write it directly.
 */
package com.velbetor.youshi.lib.mmcu.session;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.microclass.PageGroupParser;
import com.velbetor.youshi.lib.microclass.MicroPageData;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.service.AudioService;
import com.velbetor.youshi.lib.service.MmcuService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PageSyncManager implements BinaryDataSender {

    static final  String      TAG          = PageSyncManager.class.getSimpleName();
    /**
     * Page groups keyed by BinaryType.code. An entry is created the first time data of a type
     * arrives and is swapped for the parsed group on a reset.
     */
    SparseArray<PageGroup>    pageCache    = new SparseArray<PageGroup>();
    AudioService              audioService;
    MeetListener              listener;
    MeetingDetail             meeting;
    int                       meetingId;
    Context                   context;
    ZenoAccount               config;
    public MeetChanged        meetChanged  = new MeetChanged();
    /**
     * Meeting members keyed by user id. AudioConnection will not start audio when userId has no
     * entry, and reset() empties the map.
     */
    SparseArray<MeetMember>   memberMap    = new SparseArray<MeetMember>();
    MmcuService               mmcuService;
    public long               timestamp    = 0L;

    /**
     * mainHandler receives the listener notifications; workHandler runs outgoing actions one at a
     * time, in the order they were posted.
     */
    Handler mainHandler;
    Handler workHandler;

    /**
     * Set by the service connections and cleared by UnbindTask, which checks them so that each
     * binding is unbound at most once.
     */
    boolean mmcuBound;
    boolean audioBound;
    boolean meetStarted;

    /**
     * The same connection instances are passed to bindService and later to unbindService, which
     * Android needs in order to match the binding.
     */
    ServiceConnection audioConnection = new AudioConnection(this);

    ServiceConnection mmcuConnection = new MmcuConnection(this);

    /**
     * Milliseconds since Sunday 00:00 of the current local week, plus interval. For Tuesday
     * 10:30:15.250 with interval 0: 2×86,400,000 + 36,000,000 + 1,800,000 + 15,000 + 250 =
     * 210,615,250. The int sum stays below 2^31 before interval widens it to long.
     */
    final long weekTimeMillis(long interval) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        int day = gregorianCalendar.get(Calendar.DAY_OF_WEEK);
        int hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = gregorianCalendar.get(Calendar.MINUTE);
        int second = gregorianCalendar.get(Calendar.SECOND);
        int millisecond = gregorianCalendar.get(Calendar.MILLISECOND);
        return (day - 1) * 24 * 60 * 60 * 1000 + hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000
                + millisecond + interval;
    }

    int userId;

    /**
     * Untyped list whose elements AudioConnection casts to MediaServerObject; while it is null,
     * audio never starts.
     */
    ArrayList mediaList;

    public PageSyncManager(Context context, int meetingId, MeetListener listener) {
        this.context = context;
        this.meetingId = meetingId;

        AccountStore accountStore = AccountStore.create(context);
        config = accountStore.getLoginInfo();
        // Integer.parseInt throws NumberFormatException when the stored id is not numeric, so
        // construction fails before the work thread exists.
        userId = (int) BaseTcpService.convertUserId(Integer.parseInt(config.getUserId()));

        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());

        //----------------------------------------------
        // 初始化独立的工作线程，系列处理用户指令
        //----------------------------------------------
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    /**
     * Each post method wraps its argument in a task and queues it on mainHandler, so listener
     * calls arrive on the main thread in posting order.
     */
    void postPageAdded(Page page) {
        mainHandler.post(new PageAddedTask(this, page));
    }

    private void postShapeAdded(Page page, Shape shape) {
        mainHandler.post(new ShapeAddTask(this, page, shape));
    }

    void postPageRemoved(long pageId) {
        mainHandler.post(new PageRemovedTask(this, pageId));
    }

    void postPageCreated(long pageId) {
        mainHandler.post(new PageCreatedTask(this, pageId));
    }

    void postTypeChanged(BinaryType type) {
        mainHandler.post(new BinaryTypeTask(this, type));
    }

    void postPageUpdated(Page page) {
        mainHandler.post(new PageUpdatedTask(this, page));
    }

    void postShapesChanged(Page page) {
        mainHandler.post(new ShapesChangedTask(this, page));
    }

    //-----------------------------------------------------------------------------------------
    // 处理收到的二进制数据指令
    //-----------------------------------------------------------------------------------------
    final synchronized void handleBinaryData(BinaryType type, String data) {

        // Null or empty data is ignored completely, including the type notification. The method
        // locks the manager, the same lock that sendBinaryData takes.
        if (!TextUtils.isEmpty(data)) {

            // 通知监听者收到的数据类型
            postTypeChanged(type);

            // The type change is posted before parsing, so the listener hears of it even if
            // parsing fails below.
            Log.e(TAG, type.name() + "--->" + data);

            if (pageCache.get(type.code) == null) {
                pageCache.put(type.code, new PageGroup());
            }

            PageGroup local = pageCache.get(type.code);

            // A null parse result ends processing but leaves the empty group created above in the
            // cache.
            PageGroup dirty = PageGroupParser.parse(context, data);

            // 异常
            if (dirty == null) return;

            // 重置
            if (dirty.reset) {

                // Local pages that are missing from the new group, or marked with a negative
                // state, are reported through postPageRemoved.
                for (int i = 0; i < local.pages.size(); i++) {
                    // Removals and creations come from a two-way diff: with local pages {1, 2} and
                    // new pages {2, 3}, page 1 is reported removed, page 3 created, and page 2
                    // produces no report.
                    long lkey = local.pages.keyAt(i);

                    if (dirty.pages.get(lkey) == null || dirty.pages.get(lkey).getState() < 0) {
                        postPageRemoved(lkey);
                    }
                }

                // Pages that appear only in the new group are reported through
                // postPageCreated.
                for (int i = 0; i < dirty.pages.size(); i++) {
                    long dkey = dirty.pages.keyAt(i);
                    if (local.pages.get(dkey) == null) {
                        postPageCreated(dkey);
                    }
                }
                // The parsed group replaces the cached one whole and its current page is selected;
                // if currentPageId has no page, the selection task carries null.
                pageCache.put(type.code, dirty);
                postPageSelected(dirty.pages.get(dirty.currentPageId));

                //--------------------------------------------------
            } else if (dirty.pages.size() > 0) {

                // Without a reset, only the first page of the parsed group is applied and any
                // further pages are ignored.
                Page page = dirty.pages.valueAt(0);

                // 删除单个Page
                if (page.getState() < 0) {
                    // A negative state deletes the page. The page with the lowest remaining id is
                    // then selected, and nothing is selected if the group is now empty.
                    local.pages.remove(page.id);
                    postPageRemoved(page.id);

                    if (local.pages.size() > 0) {
                        postPageSelected(local.pages.valueAt(0));
                    }

                }

                // 普通加载Page
                else {
                    //
                    // 同步PageGroup状态
                    //
                    local.reset = dirty.reset;
                    local.version = dirty.version;
                    local.currentPageId = dirty.currentPageId;

                    if (local.pages.get(page.id) == null) {
                        local.pages.put(page.id, page);
                        postPageCreated(page.id);
                    }

                    // 是否是新增页面
                    if (page.isNew()) {
                        // A page marked new replaces the cached one whole, and it is selected only
                        // if it is the incoming current page.
                        local.pages.put(page.id, page);

                        // 选页
                        if (dirty.currentPageId == page.id) {
                            postPageSelected(dirty.pages.get(dirty.currentPageId));
                        }
                    }
                    // 页面修改
                    else {

                        // An existing page is merged into the cached object instead of being
                        // replaced, and the selection then carries that cached object.
                        local.pages.get(page.id).merge(page);

                        // 选页
                        if (dirty.currentPageId == page.id) {
                            postPageSelected(local.pages.get(page.id));
                        }

                        // 同步单个层
                        if (dirty.pages.get(page.id).layers.get(page.getCurrentItem().index) != null) {

                            // Only the layer at the incoming page's current item index is synced,
                            // and that same index is used on both the incoming and the cached
                            // side.
                            LongSparseArray<Shape> dmap = dirty.pages.get(page.id).layers.get(page.getCurrentItem().index).shapes;
                            LongSparseArray<Shape> lmap = local.pages.get(page.id).layers.get(page.getCurrentItem().index) == null
                                ? null
                                : local.pages.get(page.id).layers.get(page.getCurrentItem().index).shapes;

                            // 层为新增情况
                            if (lmap == null) {
                                // When the cached page lacks that layer, an empty MicroPageData is
                                // added so the incoming shapes have a map to go into.
                                MicroPageData layerData = new MicroPageData(page.getCurrentItem().index);
                                local.pages.get(page.id).layers.put(page.getCurrentItem().index, layerData);
                                lmap = layerData.shapes;
                            }

                            // 将某层定位数据修正
                            if (dmap != null) {
                                for (int i = 0; i < dmap.size(); i++) {
                                    Shape rd = dmap.valueAt(i);
                                    Long did = dmap.keyAt(i);

                                    // Each incoming shape overwrites the cached shape with the
                                    // same id. A known id posts a shapes-changed task for the
                                    // whole cached page and a new id posts a shape-added task, so
                                    // three known shapes queue three separate change tasks.
                                    boolean exist = lmap.get(did) != null;
                                    lmap.put(did, rd);

                                    if (exist) {
                                        postShapesChanged(local.pages.get(page.id));
                                    } else {
                                        postShapeAdded(page, rd);
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Clears meeting status, timestamp, the started flag and the members, but keeps the page cache
     * and the service bindings.
     */
    final void reset() {
        meetChanged = new MeetChanged();
        timestamp = 0L;
        meetStarted = false;
        memberMap.clear();

    }

    final void postPageSelected(Page data) {
        mainHandler.post(new PageSelectedTask(this, data));
    }

    @Override
    public void connect() {
        context.bindService(new Intent(context, MmcuService.class), mmcuConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * This action and the others below are queued on workHandler, so they run off the caller's
     * thread one at a time, in call order.
     */
    @Override
    public void switchType(BinaryType type) {
        workHandler.post(new PageRefreshTask(this, type));
    }

    @Override
    public void selectPage(BinaryType type, long page) {
        workHandler.post(new PageSelectTask(this, type, page));
    }

    // 撤销指定层的最后一笔
    @Override
    public void undoLastShape(BinaryType type, long page, int layer) {
        workHandler.post(new ShapeUndoTask(this, type, page, layer));
    }

    @Override
    public void sendShape(BinaryType type, long page, int layer, Shape draw) {
        workHandler.post(new PageDrawTask(this, type, draw, page, layer));
    }

    @Override
    public void clearLayer(BinaryType type, long page, long layer) {
        workHandler.post(new PageClearTask(this, type, page, layer));
    }

    // 增加页
    @Override
    public void sendPage(BinaryType type, Page page) {
        workHandler.post(new PageAddTask(this, type, page));
    }

    @Override
    public void sendPicture(BinaryType type, String path) {
        workHandler.post(new PageCreateTask(this, type, path));
    }

    @Override
    public void sendMessage(String guid, String text, long time) {
        workHandler.post(new SendMessageTask(this, text, guid, time));
    }

    // 结束会议
    @Override
    public void close() {
        workHandler.post(new MeetCloseTask(this));
    }

    @Override
    public void removePage(BinaryType type, long page) {
        workHandler.post(new PageRemoveTask(this, type, page));
    }

    /**
     * Unlike the other actions, this runs on the caller's thread: it sets the cached page's layer
     * index, notifies the listener, then queues sendPage to send the whole group.
     */
    @Override
    public void switchLayer(BinaryType type, long page, int layer) {

        PageGroup pageGroup = pageCache.get(type.code);

        if (pageGroup != null) {
            Page localPage = pageGroup.pages.get(page);
            localPage.modified = true;
            localPage.getCurrentItem().index = layer;
            postPageUpdated(localPage);
            sendPage(type, localPage);
        }
    }

    public synchronized void sendBinaryData(BinaryType type, String text) {
        // Locks the same monitor as handleBinaryData, so a send never interleaves with applying
        // incoming data.
        mmcuService.sendBinaryData(type, text);
        Log.e(TAG, "sendBinaryData--->" + text);
    }

}

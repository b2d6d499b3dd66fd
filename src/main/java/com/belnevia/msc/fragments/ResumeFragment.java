/*
 * Shows the signed-in user's resume as a pinned list. The list is built once: it binds a fresh
 * session, downloads the resume, caches it and hands it to ResumeService to turn into list rows.
 * EventBus events drive it, and it receives them only between onResume and onPause. They open the
 * gallery or upload screen, the certificate or tag managers, a delete dialog, or a reload. Picture
 * uploads and deletions change the adapter's rows in place, then send the server a TRealUser that
 * holds only the pictures.
 */
package com.belnevia.msc.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedListView;
import com.belnevia.msc.activities.CertManagerActivity_;
import com.belnevia.msc.activities.ImageUploadActivity_;
import com.belnevia.msc.activities.UserTagManagerActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.customitemview.resume.ResumeContentItemView_;
import com.belnevia.msc.listhelper.PinnedModelAdapter;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.user.TExperience;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.service.ResumeService;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.widget.R;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class ResumeFragment extends BaseTitleBarFragment implements CanScrollVerticallyDelegate {

    PullToRefreshPinnedListView pullToRefreshListView;

    @Inject
    Session session;

    @Inject
    TSessionService.AsyncIface sessionService;

    @Inject
    TUserConfService.AsyncIface tUserConfService;

    boolean independent;

    private SimpleModelAdapter adapter;

    /**
     * Local copy of the resume; edits change it first and it is what gets re-rendered after a
     * successful update.
     */
    private TRealUser realUser;

    CacheManager cacheManager;

    ResumeService resumeService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is set before super.onCreateView, and the view it returns is used; the title
        // bar is then hidden.
        setContentView(R.layout.layout_resume_fragment);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleBarVisibility(View.GONE);
        return view;
    }

    void afterViews() {
        // The adapter and list set-up happen only when nothing was loaded before, so they are not
        // rebuilt. Pull-to-refresh is disabled; reloads come through onEvent(View).
        if (!hasLoaded()) {
            adapter = new PinnedModelAdapter(getActivity(), resumeService.getFactory(independent));
            pullToRefreshListView.getRefreshableView().setShadowVisible(false);
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            pullToRefreshListView.setAdapter(adapter);
            pullToRefreshListView.setOnScrollListener(scrollListener);
            // The resume is requested only after a fresh session is bound, so the request carries
            // the current user.
            sessionService.getSession(new Callback<TSession>() {
                @Override
                public void onComplete(TSession result) {
                    session.bind(result);
                    netGetData();
                }
            });
        }
    }

    private void netGetData() {
        tUserConfService.getResume(new Callback<TRealUser>() {
            @Override
            public void onComplete(TRealUser result) {
                super.onComplete(result);
                realUser = result;
                cacheManager.save(getContext(), CacheManager.Cache.REAL_USER, result);
                handleData(result);
            }

            @Override
            public void onError(Exception ex) {
                // A failed download closes the whole screen, since there is nothing to show.
                super.onError(ex);
                getActivity().finish();
            }
        });
    }

    private void handleData(TRealUser realUser) {
        adapter.setList(resumeService.getWrapperList(realUser, independent));
        adapter.notifyDataSetChanged();
    }

    public void onEvent(Integer index) {
        showGallery(index);
    }

    /**
     * Category 3 opens certificate management and category 6 opens tag management; other
     * categories do not navigate. The delete check is separate, so a content item may also get the
     * dialog.
     */
    public void onEvent(SimpleItemEntity entity) {
        if (entity.hasAttr("category")) {
            int category = (Integer) entity.getAttrs().get("category");
            switch (category) {
                case 3:
                    CertManagerActivity_.intent(getActivity()).addText(getString(R.string.resume_certificate)).realUser(realUser).start();
                    break;
                case 6:
                    UserTagManagerActivity_.intent(getActivity()).addText(getString(R.string.resume_tag)).realUser(realUser).start();
                    break;
            }
        }
        if (entity.getModelView() == ResumeContentItemView_.class) {
            showDeleteDialog(entity);
        }
    }

    private void showDeleteDialog(SimpleItemEntity entity) {
        CustomDialog dialog = new CustomDialog.Builder(getActivity())
                .setMessage(getString(R.string.resume_delete_confirm))
                .setPositiveButton(R.string.confirm_common,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeExperience(entity);
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton(R.string.cancel_common,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

        dialog.show();
    }

    /**
     * Categories 0, 1 and 2 map to educations, practices and campuss. The entry leaves the local
     * realUser at once, and the server gets a TRealUser carrying only that one list. Any other
     * category sends an empty TRealUser. The list is re-rendered from realUser only after the
     * update succeeds.
     */
    private void removeExperience(SimpleItemEntity<TExperience> entity) {
        TRealUser newRealUser = new TRealUser();
        if (entity.hasAttr("category")) {
            int category = (Integer) entity.getAttrs().get("category");
            switch (category) {
                case 0:
                    realUser.getEducations().remove(entity.getContent());
                    newRealUser.setEducations(realUser.getEducations());
                    break;
                case 1:
                    realUser.getPractices().remove(entity.getContent());
                    newRealUser.setPractices(realUser.getPractices());
                    break;
                case 2:
                    realUser.getCampuss().remove(entity.getContent());
                    newRealUser.setCampuss(realUser.getCampuss());
                    break;
            }
        }
        updateUser(newRealUser, true, true, R.string.delete_success);
    }

    /**
     * A negative index means "add a picture": the upload screen is tagged "resume_info", which
     * uploadReceiver later matches. Otherwise the gallery opens at that index over the local
     * pictures in the adapter's rows.
     */
    private void showGallery(int index) {
        if (index < 0) {
            ImageUploadActivity_.intent(this).enableCompress(true).flag(1).space("realuser").showDialog(true).action("resume_info").start();
        } else {
            GalleryActivity_.intent(this)
                    .imageProperty(GalleryActivity.ImageProperty.LOCAL)
                    .imageUris(resumeService.getPicList(resumeService.getPicEntity(adapter.getList())))
                    .index(index)
                    .start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the visible period, so events posted while paused are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * shouldToRefresh redraws from the local realUser and showToast shows toastRes. Both happen
     * only on success; errors only go to the base callback.
     */
    private void updateUser(TRealUser tRealUser, final boolean shouldToRefresh, final boolean showToast, final int toastRes) {
        tUserConfService.updateResume(tRealUser, new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
                if (shouldToRefresh) {
                    handleData(realUser);
                }
                if (showToast) {
                    ToastUtils.show(getActivity(), toastRes);
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
            }
        });
    }

    /**
     * No refresh is asked for because callers have already updated the adapter. Deletions show a
     * toast, while additions are saved quietly with a resource of 0 that is never shown.
     */
    private void saveUserPics(List<TFile> resultList, boolean delete) {
        realUser.setPics(resultList);
        final TRealUser tRealUser = new TRealUser();
        tRealUser.setPics(resultList);
        if (delete) {
            updateUser(tRealUser, false, true, R.string.delete_success);
        } else {
            updateUser(tRealUser, false, false, 0);
        }
    }

    public void onEvent(View view) {
        netGetData();
    }

    void uploadReceiver(Intent intent) {
        if ((intent.getAction().equals("action_image_upload")) && TextUtils.equals(intent.getStringExtra("action"), "resume_info")) {
            long fileId = intent.getLongExtra("file_id", 0);
            String filePath = intent.getStringExtra("file_path");
            TFile tFile = new TFile();
            tFile.setId(fileId);
            tFile.setThumbUrl("file://" + filePath);
            tFile.setUrl("file://" + filePath);
            List<TFile> resultList = resumeService.addPic(adapter.getList(), tFile);
            adapter.notifyDataSetChanged();
            saveUserPics(resultList, false);
        }
    }

    void updateRealUser(Intent intent) {
        realUser = (TRealUser) intent.getSerializableExtra("data");
        handleData(realUser);
    }

    void deleteImages(Intent data) {
        // Pictures are matched by URL against the "ToBeRemoveOri" list; a null or empty list
        // changes nothing.
        ArrayList<String> toBeDeleteList = data.getStringArrayListExtra("ToBeRemoveOri");
        if (toBeDeleteList != null && !toBeDeleteList.isEmpty()) {
            List<TFile> dataList = new ArrayList<>();
            List<TFile> resultList = new ArrayList<>();
            // Two copies are made so one can be iterated while the other is trimmed. For example,
            // with pictures a, b and c and the list holding b's URL, the result is a and c.
            dataList.addAll(resumeService.getPicEntity(adapter.getList()));
            resultList.addAll(resumeService.getPicEntity(adapter.getList()));
            for (TFile tFile : dataList) {
                if (toBeDeleteList.contains(tFile.getUrl())) {
                    resultList.remove(tFile);
                }
            }
            resumeService.setPicEntity(adapter.getList(), resultList);
            adapter.notifyDataSetChanged();
            saveUserPics(resultList, true);
        }
    }

    /**
     * Each scroll posts a new Bundle whose "attachTop" flag says whether the list is attached at
     * its top.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("attachTop", AttachUtil.isAdapterViewAttach(view));
            EventBus.getDefault().post(bundle);
        }
    };

    /**
     * Returns false while the list view does not exist yet; otherwise it asks the inner list for
     * that direction.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return pullToRefreshListView != null
                && pullToRefreshListView.getRefreshableView()
                .canScrollVertically(direction);
    }
}

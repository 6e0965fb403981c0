/*
 * Chooses the service domains the app will use. A POST with the "update" action returns the
 * server's domain lists, which are saved to the file domain.ini and as five SPUtils lists.
 * BaseService's COMMON_DOMAIN_* fields then move to the first entry of each list until the
 * server's first face domain matches the active one. When the request fails, the saved lists are
 * merged, deduplicated, and the entry at doMainIndex is tried next, with one new request per
 * failure. Start through doMain so the activity and callback are set before checkMain runs.
 */
package com.fendatro;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.CacheUrls;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.FileIODriver;
import com.fendatro.sdk.utils.FileIOUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoMain {

    private static DoMain doMain;
    /**
     * Position in the deduplicated cached lists to try after the next failed request. The shown
     * code only ever increments it, and the instance is shared, so it carries over across doMain
     * calls.
     */
    private int doMainIndex = 0;
    private Activity activity;

    /**
     * Creates the shared instance on first use and returns the same one on later calls.
     */
    public static DoMain getInstance() {
        if (doMain == null){
            doMain = new DoMain();
        }
        return doMain;
    }

    /**
     * Both fields are read later by checkMain's callbacks, so they must be assigned before the
     * request starts.
     */
    public void doMain(Activity activity,IDomainCallback callback) {
        this.activity = activity;
        this.iDomainCallback = callback;
        checkMain();
    }

    private IDomainCallback iDomainCallback;

    /**
     * true means the server answered; false means errors used up every cached candidate position.
     */
    public interface  IDomainCallback {
        void onFinish(boolean success);
    }

    /**
     * Either callback may call checkMain again, so one doMain call can issue several requests
     * before onFinish.
     */
    private void checkMain() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("update")
                .isShowprogressDia(activity, false)
                .build()
                .execute(new CallBackAdapter<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation entity) {
                      // The lists are saved before any switching, so a later failure can fall back
                      // to them through domain.ini or the SPUtils keys read in onError.
                      if (entity.getInfo().getWhole_domain_list()!=null) {
                              FileIODriver build = new FileIODriver.Builder().setObject(entity.getInfo().getWhole_domain_list()).setFileName("domain.ini").build();
                              FileIOUtils.getInstance().write(activity, build);
                              SPUtils.putList(activity, "DOMAIN_FACE_LIST", entity.getInfo().getWhole_domain_list().getFace());
                              SPUtils.putList(activity, "DOMAIN_POSTER_LIST", entity.getInfo().getWhole_domain_list().getPoster());
                              SPUtils.putList(activity, "DOMAIN_ADNOTIFY_LIST", entity.getInfo().getWhole_domain_list().getAdnotify());
                              SPUtils.putList(activity, "DOMAIN_BDLOGS_LIST", entity.getInfo().getWhole_domain_list().getBdlogs());
                              SPUtils.putList(activity, "DOMAIN_IMAGE_LIST", entity.getInfo().getWhole_domain_list().getImage());

                              // Status 1 keeps the current domains. Otherwise, if the first face
                              // domain differs from the active one, all five active domains switch
                              // to the first entry of their lists and the request is repeated. The
                              // chain ends once the server's first face domain equals the active
                              // one.
                              if (entity.getInfo().getDomain_status()== 1) {
                                  iDomainCallback.onFinish(true);
                              } else if (!entity.getInfo().getWhole_domain_list().getFace().get(0).equals(BaseService.COMMON_DOMAIN_FACE)) {
                                  BaseService.COMMON_DOMAIN_FACE = entity.getInfo().getWhole_domain_list().getFace().get(0);
                                  BaseService.COMMON_DOMAIN_ADNOTIFY = entity.getInfo().getWhole_domain_list().getAdnotify().get(0);
                                  BaseService.COMMON_DOMAIN_BDLOGS = entity.getInfo().getWhole_domain_list().getBdlogs().get(0);
                                  BaseService.COMMON_DOMAIN_IMAGE = entity.getInfo().getWhole_domain_list().getImage().get(0);
                                  BaseService.COMMON_DOMAIN_POSTER = entity.getInfo().getWhole_domain_list().getPoster().get(0);
                              checkMain();
                              } else {
                                  iDomainCallback.onFinish(true);
                              }
                      } else {
                          // With no domain lists, the current domains stay and the check still
                          // reports success.
                          iDomainCallback.onFinish(true);
                      }
                        // This runs after onFinish has already been called above, so the callback
                        // fires before the agreement URL and heartbeat settings are applied. It
                        // also runs for a response that started a repeat request.
                        if (entity!=null && entity.getInfo()!=null && !TextUtils.isEmpty(entity.getInfo().getAgreement_url())){
                            BaseInfo.argeement_url = entity.getInfo().getAgreement_url();
                            Map<String,Object> map = new HashMap();
                            map.put("heart_time",entity.getInfo().getHeart_time());
                            map.put("use_heart",entity.getInfo().getUse_heart());
                            // reSetUrl is called before setData hands over heart_time and
                            // use_heart.
                            LogReportUtils.getDefault().reSetUrl();
                            LogReportUtils.getDefault().setData(map);
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg, String requestId) {
                        // fall back to the cached domain lists and retry with the next candidate domain
                        FileIODriver fileIODriver = new FileIODriver.Builder()
                                .setFileName("domain.ini")
                                .build();
                        // Reads back the object written in onNext; when it is absent, only the
                        // SPUtils lists are merged.
                        Initialation.InfoBean.WholeDomainListBean whole_domain_list = (Initialation.InfoBean.WholeDomainListBean) FileIOUtils.getInstance().readObject(activity, fileIODriver);
                        if (whole_domain_list != null) {
                            putList(BaseService.getDOMAIN_FACES(),whole_domain_list.getFace());
                            putList(BaseService.getDOMAIN_ADNOTIFYS(),whole_domain_list.getAdnotify());
                            putList(BaseService.getDOMAIN_BDLOGSS(),whole_domain_list.getBdlogs());
                            putList(BaseService.getDOMAIN_IMAGES(),whole_domain_list.getImage());
                            putList(BaseService.getDOMAIN_POSTERS(),whole_domain_list.getPoster());
                        }

                        // Both sources are appended to BaseService's lists on every error, so URLs
                        // can repeat there; removeDulplicate below keeps only the first copy of
                        // each.
                        putList(BaseService.getDOMAIN_FACES(),SPUtils.getList(activity,"DOMAIN_FACE_LIST"));
                        putList(BaseService.getDOMAIN_ADNOTIFYS(),SPUtils.getList(activity,"DOMAIN_ADNOTIFY_LIST"));
                        putList(BaseService.getDOMAIN_BDLOGSS(),SPUtils.getList(activity,"DOMAIN_BDLOGS_LIST"));
                        putList(BaseService.getDOMAIN_IMAGES(),SPUtils.getList(activity,"DOMAIN_IMAGE_LIST"));
                        putList(BaseService.getDOMAIN_POSTERS(),SPUtils.getList(activity,"DOMAIN_POSTER_LIST"));

                        CacheUrls cacheUrls = new CacheUrls();
                        cacheUrls.setCacheFaces(removeDulplicate(BaseService.getDOMAIN_FACES()));
                        cacheUrls.setCacheAdnotifys(removeDulplicate(BaseService.getDOMAIN_ADNOTIFYS()));
                        cacheUrls.setCacheBdlogss(removeDulplicate(BaseService.getDOMAIN_BDLOGSS()));
                        cacheUrls.setCacheImages(removeDulplicate(BaseService.getDOMAIN_IMAGES()));
                        cacheUrls.setCachePosters(removeDulplicate(BaseService.getDOMAIN_POSTERS()));

                        // Each category advances on its own. With deduplicated faces [a, b] and
                        // posters [p], index 1 sets the face domain to b but leaves the poster
                        // domain at p, because 1 is not below 1.
                        if (doMainIndex<cacheUrls.getSize()) {
                            if (cacheUrls.getCacheFaces()!=null && cacheUrls.getCacheFaces().size()>0&& doMainIndex<cacheUrls.getCacheFaces().size()) {
                                BaseService.COMMON_DOMAIN_FACE = cacheUrls.getCacheFaces().get(doMainIndex);
                                }

                            if (cacheUrls.getCacheAdnotifys() !=null && cacheUrls.getCacheAdnotifys().size()>0&& doMainIndex<cacheUrls.getCacheAdnotifys().size()){
                                BaseService.COMMON_DOMAIN_ADNOTIFY = cacheUrls.getCacheAdnotifys().get(doMainIndex);
                             }

                            if (cacheUrls.getCacheBdlogss() !=null && cacheUrls.getCacheBdlogss().size()>0&&doMainIndex<cacheUrls.getCacheBdlogss().size()){
                                BaseService.COMMON_DOMAIN_BDLOGS = cacheUrls.getCacheBdlogss().get(doMainIndex);
                            }

                            if (cacheUrls.getCacheImages() !=null && cacheUrls.getCacheImages().size()>0&&doMainIndex<cacheUrls.getCacheImages().size()){
                                BaseService.COMMON_DOMAIN_IMAGE = cacheUrls.getCacheImages().get(doMainIndex);
                            }

                            if (cacheUrls.getCachePosters() !=null && cacheUrls.getCachePosters().size()>0 && doMainIndex<cacheUrls.getCachePosters().size()){
                                BaseService.COMMON_DOMAIN_POSTER = cacheUrls.getCachePosters().get(doMainIndex);
                            }

                            // The retry is issued before doMainIndex advances, so the next error
                            // reads the following position.
                            checkMain();
                            doMainIndex = doMainIndex + 1;
                        } else {
                            // Once the index reaches getSize, the server message and request id
                            // are shown in a toast and the chain ends with onFinish(false).
                            String showMsg = errMsg + "\nrequestId :" + requestId;
                            Toast.makeText(activity, showMsg, Toast.LENGTH_SHORT).show();
                            iDomainCallback.onFinish(false);
                        }
                    }
                });
    }

    /**
     * Builds the same merged, deduplicated lists as the error path and logs each poster URL, but
     * switches no COMMON_DOMAIN_* value.
     */
    public void test() {
        FileIODriver fileIODriver = new FileIODriver.Builder().setFileName("domain.ini").build();
        Initialation.InfoBean.WholeDomainListBean whole_domain_list = (Initialation.InfoBean.WholeDomainListBean) FileIOUtils.getInstance().readObject(activity, fileIODriver);
        if (whole_domain_list != null) {
            putList(BaseService.getDOMAIN_FACES(), whole_domain_list.getFace());
            putList(BaseService.getDOMAIN_ADNOTIFYS(), whole_domain_list.getAdnotify());
            putList(BaseService.getDOMAIN_BDLOGSS(), whole_domain_list.getBdlogs());
            putList(BaseService.getDOMAIN_IMAGES(), whole_domain_list.getImage());
            putList(BaseService.getDOMAIN_POSTERS(), whole_domain_list.getPoster());
        }
        putList(BaseService.getDOMAIN_FACES(), SPUtils.getList(activity, "DOMAIN_FACE_LIST"));
        putList(BaseService.getDOMAIN_ADNOTIFYS(), SPUtils.getList(activity, "DOMAIN_ADNOTIFY_LIST"));
        putList(BaseService.getDOMAIN_BDLOGSS(), SPUtils.getList(activity, "DOMAIN_BDLOGS_LIST"));
        putList(BaseService.getDOMAIN_IMAGES(), SPUtils.getList(activity, "DOMAIN_IMAGE_LIST"));
        putList(BaseService.getDOMAIN_POSTERS(), SPUtils.getList(activity, "DOMAIN_POSTER_LIST"));
        CacheUrls cacheUrls = new CacheUrls();
        cacheUrls.setCacheFaces(removeDulplicate(BaseService.getDOMAIN_FACES()));
        cacheUrls.setCacheAdnotifys(removeDulplicate(BaseService.getDOMAIN_ADNOTIFYS()));
        cacheUrls.setCacheBdlogss(removeDulplicate(BaseService.getDOMAIN_BDLOGSS()));
        cacheUrls.setCacheImages(removeDulplicate(BaseService.getDOMAIN_IMAGES()));
        List<String> list = removeDulplicate1(BaseService.getDOMAIN_POSTERS());
        for (String url : list) {
            Log.i("test success url collection3 = " + url);
        }
        cacheUrls.setCachePosters(list);
    }

    private void getbackupUrltest() {
    }

    /**
     * Appends in place. A null or empty items list leaves list unchanged.
     */
    private void putList(List<String> list, List<String> items) {
        if (items != null && items.size() > 0) {
            list.addAll(items);
        }
    }

    /**
     * Keeps the first occurrence of each URL in input order, since HashSet.add returns false for
     * repeats. For example, [a, b, a, c] gives [a, b, c], and an empty input gives an empty list.
     * The input list itself is left unchanged.
     */
    private List<String> removeDulplicate(List<String> list) {
        Set set = new HashSet();
        List<String> newList = new ArrayList();
        String url;
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            url = (String) iter.next();
            if (set.add(url))
                newList.add(url);
        }
        return newList;
    }

    /**
     * Gives the same result as removeDulplicate; test uses it for the poster list.
     */
    private List<String> removeDulplicate1(List<String> list) {
        Set set = new HashSet();
        List<String> newList = new ArrayList();
        String url;
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            url = (String) iter.next();
            if (set.add(url)) {
                newList.add(url);
            }
        }
        return newList;
    }
}

package com.mivinor.pmt.business.materiallist.productmaterial;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;

import retrofit2.q.f_2;
import retrofit2.q.s;
import rx.Observable;

public interface MaterialListApi {

    /**
     * Fetches one page of a product's materials. Page numbers start at 1, and the presenters ask
     * for 10 items per page.
     */
    @SecureApi
    @f_2("https://api.sample.example/appapi/discovery/materialList")
    Observable<YcfHttpResponse<MaterialList>> fetchMaterialList(@s("securityKey") String securityKey,
                                                                @s("goodId") long goodId, @s("hotelScenicId") long scenicId,
                                                                @s("page") int page, @s("limit") int limit);
}

package com.quaratix.hearts.retrofit.services;

import com.quaratix.hearts.retrofit.responses.GetUsersRankListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankService {

    /**
     * The rank of the user with this uid and the leaderboard rows around it.
     */
    @GET("getUsersRankList")
    Call<GetUsersRankListResponse> getUsersRankList(@Query("uid") String uid);
}

package com.quaratix.hearts.retrofit.responses;

import com.quaratix.hearts.model.User;

import java.util.ArrayList;

public class GetUsersRankListResponse {
    /**
     * The requested user's rank, 1-based; 0 when unknown.
     */
    public long index;
    public ArrayList<User> userList;
}

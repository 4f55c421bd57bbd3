// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): turns the text that the
// update URL answers into an UpdateEntity.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;
}

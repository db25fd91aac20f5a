package com.rendadex.standardcollection.ui;

/**
 * @ClassName: DetailCollectActivity
 * @Description: 从我的收藏打开的标准详情，与DetailActivity相同
 *
 */
public class DetailCollectActivity extends DetailActivity {
}

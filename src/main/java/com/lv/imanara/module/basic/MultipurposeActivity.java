package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * 多目的画面の基底クラス。多目的画面Nは html/MultipurposeNActivity.html を表示し、
 * タイトルはモジュール設定 multipurposeN の title。
 */
public abstract class MultipurposeActivity extends MACommonResourceHtmlActivity {
}

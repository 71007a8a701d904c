package com.lv.imanara.issuereport;

/**
 * ビルド設定(Androidのビルドが生成するBuildConfigに当たる)。
 * このビルドはデバッグビルドで、不具合報告を有効にする。バージョンはアプリのもの(1.8.0)。
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String VERSION_NAME = "1.8.0";
    public static final int VERSION_CODE = 180;

    private BuildConfig() {
    }
}

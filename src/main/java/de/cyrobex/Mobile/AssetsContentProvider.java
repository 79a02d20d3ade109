package de.cyrobex.Mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsContentProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // we won't be deleting any assets
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // every asset is reported as JPEG
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // we won't be inserting any assets
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Querying is not supported; only openAssetFile serves content.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // we won't be updating any assets
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        System.out.println("Someone requested us to open the given asset: " + uri);

        AssetManager assets = this.getContext().getAssets();

        // grab the path from the URI (and strip it of the '/' character)
        String path = uri.getPath();
        // Drops the leading "/" of the URI path, so "/img/a.jpg" becomes the asset name
        // "img/a.jpg".
        String actualAsset = (path == null || path.isEmpty()) ? null : path.substring(1);

        System.out.println("Opening actual asset: " + actualAsset);

        if(actualAsset == null || actualAsset.isEmpty())
            throw new FileNotFoundException();

        AssetFileDescriptor file = null;
        try{
            // openFd fails on assets stored compressed in the APK or missing; the caller then
            // gets a FileNotFoundException.
            file = assets.openFd(actualAsset);
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileNotFoundException(e.getMessage());
        }
        return file;
    }
}

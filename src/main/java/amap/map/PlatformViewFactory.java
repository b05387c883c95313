/*
 * Builds Flutter platform views from an id and creation arguments, with the behaviour fixed by
 * which constructor was used. Each public constructor chains to the codec constructor, then sets
 * kind and stores its source object, which create casts back to the matching type. Map requests
 * get an AmapMapView wired to the messenger. The other kinds wrap a stored content view or a
 * registered View in ViewAdapter, or return a registered PlatformView directly.
 */
package amap.map;

import android.content.Context;
import android.view.View;

import adapters.ViewAdapter;

import channel.StandardArgsCodec;

import display.ContentView;

import engine.ViewEntryStore;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;
import java.util.Objects;

import logging.AppLog;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

import registry.ViewRegistry;

import views.ViewRequest;

/**
 * kind 决定创建方式：0 创建地图视图，1 按 id 取已登记的视图，2 从注册表中查找视图
 */
public final class PlatformViewFactory {
    public int kind;
    public Object source;
    /**
     * The three source constructors all set this to StandardArgsCodec.INSTANCE.
     */
    public final MessageCodec createArgsCodec;

    public PlatformViewFactory(BinaryMessenger engineMessenger) {
        this(StandardArgsCodec.INSTANCE);
        kind = 0;
        source = engineMessenger;
    }

    public PlatformViewFactory(ViewRegistry viewRegistry) {
        this(StandardArgsCodec.INSTANCE);
        kind = 2;
        source = viewRegistry;
    }

    public PlatformViewFactory(ViewEntryStore session) {
        this(StandardArgsCodec.INSTANCE);
        kind = 1;
        source = session;
    }

    public PlatformViewFactory(MessageCodec argsCodec) {
        createArgsCodec = argsCodec;
    }

    public final PlatformView create(Context context, int id, Object args) {
        PlatformView view;
        switch (kind) {
            case 0:
                // Arguments that are not a Map reach AmapMapView as null instead of failing.
                Map map = (args instanceof Map) ? (Map) args : null;
                return new AmapMapView(context, id, (BinaryMessenger) source, map);
            case 1:
                ViewRequest request = (ViewRequest) args;
                // A null request throws here, before the entry store is read.
                Objects.requireNonNull(request);
                long entryId = request.id;
                ViewEntryStore session = (ViewEntryStore) source;
                ContentView contentView = session.entries.get(entryId).content;
                return new ViewAdapter(context, contentView);
            default:
                Integer viewId = (Integer) args;
                // A null id only logs a warning, and create returns null.
                if (viewId != null) {
                    Object found = ((ViewRegistry) source)
                            .lookup(viewId.intValue());
                    // A registered PlatformView is returned as is and a plain View is wrapped;
                    // anything else, including a null lookup result, throws IllegalStateException.
                    if (found instanceof PlatformView) {
                        view = (PlatformView) found;
                    } else {
                        if (found instanceof View) {
                            view = new ViewAdapter((View) found);
                        } else {
                            throw new IllegalStateException(
                                    "Unable to find a PlatformView or View instance: " + args + ", " + found);
                        }
                    }
                } else {
                    AppLog.warn("An identifier is required to retrieve a View instance.");
                    view = null;
                }
                return view;
        }
    }
}

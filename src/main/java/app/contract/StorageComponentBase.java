/*
 * Abstract base that joins storage injection, the storage entry point, the storage hook, the list
 * entry point and memo-list members injection.
 */
package app.contract;

import app.memolist.binding.MemoListMembersInjector;

import app.component.ComponentMarker;
import app.entrypoints.EntryPoints;
import app.injection.StorageInjector;
import app.lists.ListEntryPoint;

import app.storage.StorageHook;

public abstract class StorageComponentBase implements StorageInjector, EntryPoints.StorageEntryPoint, ComponentMarker, StorageHook, ListEntryPoint, MemoListMembersInjector {
}

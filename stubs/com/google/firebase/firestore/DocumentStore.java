// Part of the Cloud Firestore stand-in (package-private): the in-process documents, by
// collection path and document id (stubs/, see README).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * All methods lock the store, so readers on any thread see whole writes. Documents hold their
 * own copies of the fields; readers get copies. A collection exists as long as it holds a
 * document; a sub-collection does not need its parent document to exist.
 */
final class DocumentStore
{
    /** Collection path, e.g. "users/abc/Part_1", to its documents by id. */
    private final Map<String, TreeMap<String, Map<String, Object>>> m_mapCollections = new HashMap<>();

    /** A copy of the document's fields, or null when it does not exist. */
    synchronized Map<String, Object> Read(String strCollectionPath, String strId)
    {
        final TreeMap<String, Map<String, Object>> mapDocuments = m_mapCollections.get(strCollectionPath);
        if (mapDocuments == null)
        {
            return null;
        }
        final Map<String, Object> mapFields = mapDocuments.get(strId);
        return mapFields == null ? null : DocumentMapper.CopyFields(mapFields);
    }

    /** Copies of the collection's documents, by id in ascending order. */
    synchronized Map<String, Map<String, Object>> ReadCollection(String strCollectionPath)
    {
        final Map<String, Map<String, Object>> mapResult = new LinkedHashMap<>();
        final TreeMap<String, Map<String, Object>> mapDocuments = m_mapCollections.get(strCollectionPath);
        if (mapDocuments != null)
        {
            for (Map.Entry<String, Map<String, Object>> entry : mapDocuments.entrySet())
            {
                mapResult.put(entry.getKey(), DocumentMapper.CopyFields(entry.getValue()));
            }
        }
        return mapResult;
    }

    /** Replaces the whole document with the given fields. */
    synchronized void Set(String strCollectionPath, String strId, Map<String, Object> mapFields)
    {
        if (DocumentMapper.HasSentinel(mapFields))
        {
            throw new IllegalArgumentException("FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
        }
        Documents(strCollectionPath).put(strId, DocumentMapper.CopyFields(mapFields));
    }

    /** Merges the given fields into the document, nested maps field by field; creates it if missing. */
    synchronized void Merge(String strCollectionPath, String strId, Map<String, Object> mapFields)
    {
        final TreeMap<String, Map<String, Object>> mapDocuments = Documents(strCollectionPath);
        final Map<String, Object> mapExisting = mapDocuments.get(strId);
        final Map<String, Object> mapMerged = mapExisting == null
                ? new LinkedHashMap<>() : DocumentMapper.CopyFields(mapExisting);
        MergeInto(mapMerged, mapFields);
        mapDocuments.put(strId, mapMerged);
    }

    /**
     * Changes the given top-level fields of an existing document; FieldValue.delete() removes a
     * field. False, with nothing changed, when the document does not exist.
     */
    synchronized boolean Update(String strCollectionPath, String strId, Map<String, Object> mapFields)
    {
        final TreeMap<String, Map<String, Object>> mapDocuments = m_mapCollections.get(strCollectionPath);
        final Map<String, Object> mapExisting = mapDocuments == null ? null : mapDocuments.get(strId);
        if (mapExisting == null)
        {
            return false;
        }
        for (Map.Entry<String, Object> entry : mapFields.entrySet())
        {
            if (!(entry.getValue() instanceof FieldValue) && DocumentMapper.HasSentinel(entry.getValue()))
            {
                throw new IllegalArgumentException("FieldValue.delete() can only be used at the top level of update(), field '"
                        + entry.getKey() + "'");
            }
        }
        final Map<String, Object> mapUpdated = DocumentMapper.CopyFields(mapExisting);
        for (Map.Entry<String, Object> entry : mapFields.entrySet())
        {
            if (entry.getValue() instanceof FieldValue)
            {
                mapUpdated.remove(entry.getKey());
            }
            else
            {
                mapUpdated.put(entry.getKey(), DocumentMapper.DeepCopy(entry.getValue()));
            }
        }
        mapDocuments.put(strId, mapUpdated);
        return true;
    }

    private TreeMap<String, Map<String, Object>> Documents(String strCollectionPath)
    {
        return m_mapCollections.computeIfAbsent(strCollectionPath, strPath -> new TreeMap<>());
    }

    private static void MergeInto(Map<String, Object> mapTarget, Map<String, Object> mapFields)
    {
        for (Map.Entry<String, Object> entry : mapFields.entrySet())
        {
            final Object value = entry.getValue();
            final Object existing = mapTarget.get(entry.getKey());
            if (value instanceof FieldValue)
            {
                mapTarget.remove(entry.getKey());
            }
            else if (value instanceof Map && existing instanceof Map)
            {
                MergeInto(DocumentMapper.AsFieldMap(existing), DocumentMapper.AsFieldMap(value));
            }
            else if (value instanceof Map)
            {
                final Map<String, Object> mapNested = new LinkedHashMap<>();
                MergeInto(mapNested, DocumentMapper.AsFieldMap(value));
                mapTarget.put(entry.getKey(), mapNested);
            }
            else
            {
                if (DocumentMapper.HasSentinel(value))
                {
                    throw new IllegalArgumentException("FieldValue.delete() cannot be used inside a list, field '"
                            + entry.getKey() + "'");
                }
                mapTarget.put(entry.getKey(), DocumentMapper.DeepCopy(value));
            }
        }
    }
}

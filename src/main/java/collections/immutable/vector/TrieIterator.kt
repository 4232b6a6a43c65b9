/*
 * Steps forward and backward over elements stored in the leaves of a fixed-depth trie of arrays.
 * path keeps the node at each level, from the root down to the leaf holding the current element.
 * Moving within a leaf changes only index. When skipToLevel sees the index cross into another
 * subtree, alignPath reloads the path below that level. reset reuses one instance for a new root,
 * position, size and depth.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package collections.immutable.vector

import java.util.NoSuchElementException

internal class TrieIterator<E>(
    root: Array<out Any?>,
    index: Int,
    size: Int,
    private var levelCount: Int,
) : AbstractListIterator<E>(index, size) {
    private var path = arrayOfNulls<Any>(levelCount)
    private var isRootLeaf: Boolean

    init {
        path[0] = root
        val started = index == size
        isRootLeaf = started
        // At the end position there is no current element, so the path is aligned to the last
        // element and isRootLeaf lets previous read it directly.
        alignPath(index - (if (started) 1 else 0), 1)
    }

    private fun currentLeaf(): E {
        // The low five bits pick the slot in the leaf; index 37 gives slot 5.
        val leafIndex = index and 0b11111
        val leaf = path[levelCount - 1] as Array<E>
        return leaf[leafIndex]
    }

    // Fills the path from startLevel down to the leaf that holds index
    private fun alignPath(index: Int, startLevel: Int) {
        // Example: levelCount 3 and startLevel 1 give shifts 10 and then 5, filling path[1] and
        // path[2].
        var shift = (levelCount - startLevel) * 5
        for (i in startLevel until levelCount) {
            val node = path[i - 1] as Array<Any?>
            val level = TrieUtils.indexAtShift(index, shift)
            path[i] = node[level]
            shift -= 5
        }
    }

    private fun skipToLevel(startLevel: Int) {
        var shift = 0
        while (TrieUtils.indexAtShift(index, shift) == startLevel) {
            shift += 5
        }
        if (shift > 0) {
            // Each matching level adds 5 to shift. With one match, newStart is levelCount - 2 and
            // only the leaf level is reloaded.
            val newStart = levelCount - 1 - shift / 5
            alignPath(index, newStart + 1)
        }
    }

    fun reset(root: Array<out Any?>, index: Int, size: Int, levelCount: Int) {
        this.index = index
        this.size = size

        this.levelCount = levelCount
        // A path array that is already large enough is kept.
        if (path.size < levelCount) {
            path = arrayOfNulls(levelCount)
        }
        path[0] = root

        val started = index == size
        isRootLeaf = started
        alignPath(index - (if (started) 1 else 0), 1)
    }

    override fun next(): E {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val leaf = currentLeaf()
        index++
        if (index == size) {
            isRootLeaf = true
            return leaf
        }
        skipToLevel(0)
        return leaf
    }

    override fun previous(): E {
        if (!hasPrevious()) {
            throw NoSuchElementException()
        }
        --index
        val leaf = when {
            isRootLeaf -> {
                isRootLeaf = false
                currentLeaf()
            }
            else -> {
                skipToLevel(31)
                currentLeaf()
            }
        }
        return leaf
    }
}

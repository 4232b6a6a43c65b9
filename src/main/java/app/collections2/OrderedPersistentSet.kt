package app.collections2

import app.collections2.internal.EndMarker
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashMapOf

/**
 * A persistent set that keeps the insertion order of its elements.
 *
 * Every element is a key in the nodes map; its node links it to the previous and the next
 * element.
 * <ul>
 *     <li>First element has no previous element</li>
 *     <li>Last element has no next element</li>
 *     <li>Head and tail is the first and last element of the collection</li>
 *     <li>All elements contain a link to the next and previous element</li>
 * </ul>
 *
 * Iteration starts at the head and follows the next links to the tail.
 */
internal class OrderedPersistentSet<E>(
    private val head: Any?,
    private val tail: Any?,
    private val nodes: PersistentMap<Any?, TreeNode>,
): AbstractSet<E>(), PersistentSet<E> {

    /**
     * The size of this collection.
     */
    override val size: Int
        get() = nodes.size

    /**
     * Adds the specified element to the set if it is not already present.
     */
    override fun add(element: E): PersistentSet<E> {
        // A duplicate returns this same instance, so the insertion order is unchanged.
        if (nodes.containsKey(element))
            return this
        // The first element is both head and tail, and its node has no links.
        if (isEmpty()) {
            return OrderedPersistentSet(
                head = element,
                tail = element,
                nodes = nodes.put(element, TreeNode())
            )
        }
        // The old tail node gains a next link to the element, and the new node points back to it.
        // For example, adding c to a,b gives a,b,c.
        val k = tail
        val e = nodes[k]!!
        return OrderedPersistentSet(
            head = head,
            tail = element,
            nodes = nodes
                .put(k, e.withNext(next = element))
                .put(element, TreeNode(previous = k))
        )
    }

    /**
     * Returns true if this set contains the specified element.
     */
    override fun contains(element: E): Boolean {
        return nodes.containsKey(element)
    }

    /**
     * Returns an iterator over the elements in this set.
     */
    override fun iterator(): Iterator<E> {
        return OrderedIterator(head, nodes)
    }

    /**
     * Removes the specified element from the set.
     */
    override fun remove(element: E): PersistentSet<E> {
        // An absent element returns this unchanged.
        val node = nodes[element] ?: return this
        var updatedNodes = nodes
            .remove(element)
        // The neighbours are relinked around the removed node so the chain stays unbroken. For
        // example, removing b from a,b,c links a and c directly.
        if (node.hasPrev()) {
            val prevNode: TreeNode = updatedNodes[node.prev()]!!
            updatedNodes = updatedNodes
                .put(node.prev(), prevNode.withNext(next = node.next()))
        }
        if (node.hasNext()) {
            val nextNode: TreeNode = updatedNodes[node.next()]!!
            updatedNodes = updatedNodes
                .put(node.next(), nextNode.withPrev(previous = node.prev()))
        }
        // Removing the head makes its next element the new head. Removing the tail makes its
        // previous element the new tail.
        return OrderedPersistentSet(
            head = if (node.hasPrev()) head else node.next(),
            tail = if (node.hasNext()) tail else node.prev(),
            nodes = updatedNodes,
        )
    }

    override fun addAll(elements: Collection<E>): PersistentSet<E> =
        elements.fold(this as PersistentSet<E>) { set, element -> set.add(element) }

    override fun removeAll(elements: Collection<E>): PersistentSet<E> =
        elements.fold(this as PersistentSet<E>) { set, element -> set.remove(element) }

    override fun removeAll(predicate: (E) -> Boolean): PersistentSet<E> = removeAll(filter(predicate))

    override fun retainAll(elements: Collection<E>): PersistentSet<E> = removeAll { it !in elements }

    override fun clear(): PersistentSet<E> = empty()

    override fun builder(): PersistentSet.Builder<E> = OrderedSetBuilder(this)

    companion object {
        /**
         * Returns an empty persistent set.
         */
        fun <E> empty(): PersistentSet<E> = EMPTY

        /**
         * One shared empty instance. Its head and tail are EndMarker, with no nodes.
         */
        private val EMPTY = OrderedPersistentSet<Nothing>(
            head = EndMarker,
            tail = EndMarker,
            nodes = persistentHashMapOf(),
        )
    }
}

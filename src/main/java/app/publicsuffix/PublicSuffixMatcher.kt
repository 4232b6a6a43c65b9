package app.publicsuffix

import okhttp3.internal.and
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import java.net.IDN

/**
 * A class providing an operation to get the effective second level domain (eTLD+1)
 * of a domain string.
 */
class PublicSuffixMatcher internal constructor(private val publicSuffixList: PublicSuffixList) {

    private fun findMatchingRule(domainLabels: List<String>): List<String> {
        publicSuffixList.ensureLoaded()

        // Encode each label as UTF-8, i.e. foo.bar.com arrives as [foo, bar, com].
        val domainLabelsUtf8Bytes = Array(domainLabels.size) {
            domainLabels[it].encodeUtf8()
        }

        // Start by looking for exact matches. We start at the leftmost label. For example, foo.bar.com
        // will look like: [foo, bar, com], [bar, com], [com]. The longest matching rule wins.
        var exactMatch: String? = null
        for (i in domainLabelsUtf8Bytes.indices) {
            val rule = findRule(publicSuffixList.rules, domainLabelsUtf8Bytes, i)
            if (rule != null) {
                exactMatch = rule
                break
            }
        }

        var wildcardMatch: String? = null
        if (domainLabelsUtf8Bytes.size > 1) {
            // Wildcard rules only count if the wildcard replaces exactly one label. We establish this by
            // replacing the label at the search position with the wildcard character.
            val labels = domainLabelsUtf8Bytes.clone()
            for (labelIndex in 0 until labels.size - 1) {
                labels[labelIndex] = wildcardRule
                val rule = findRule(publicSuffixList.rules, labels, labelIndex)
                if (rule != null) {
                    wildcardMatch = rule
                    break
                }
            }
        }

        // Exception rules only apply to wildcard rules, so only try it if we matched a wildcard.
        var exception: String? = null
        if (wildcardMatch != null) {
            for (labelIndex in 0 until domainLabelsUtf8Bytes.size - 1) {
                val rule = findRule(publicSuffixList.exceptionRules, domainLabelsUtf8Bytes, labelIndex)
                if (rule != null) {
                    exception = rule
                    break
                }
            }
        }

        return when {
            exception != null -> {
                // Signal we've identified a prevailing exception rule.
                ("!$exception").split('.')
            }
            exactMatch != null || wildcardMatch != null -> {
                val exactRuleLabels = exactMatch?.split('.') ?: emptyList()
                val wildcardRuleLabels = wildcardMatch?.split('.') ?: emptyList()
                if (exactRuleLabels.size > wildcardRuleLabels.size) {
                    exactRuleLabels
                } else {
                    wildcardRuleLabels
                }
            }
            else -> wildcardLabels
        }
    }

    private fun splitDomain(domain: String): List<String> {
        val domainLabels = domain.split('.')
        return if (domainLabels.last() == "") {
            domainLabels.dropLast(1)
        } else {
            domainLabels
        }
    }

    /**
     * Obtains effective TLD plus one part from the given domain name. For example,
     * given domain `www.google.com`, this method returns
     * `google.com`.
     *
     * @param domain the domain name for which to obtain the eTLD+1.
     * @return the effective second level domain found (or null, if domain is itself a public suffix
     * label and therefore has no effective public suffix).
     */
    fun getEffectiveTldPlusOne(domain: String): String? {
        val canonicalDomain = IDN.toUnicode(domain)
        val domainLabels = splitDomain(canonicalDomain)
        val rule = findMatchingRule(domainLabels)

        if (domainLabels.size == rule.size && rule[0][0] != '!') {
            // The domain *is* a public suffix and there is no effective TLD+1.
            return null
        }

        // Effective TLD+1 equals number of rule labels + 1, except for an exception rule,
        // where it equals the number of rule labels.
        val effectiveTldPlusOneLabelCount = if (rule[0][0] == '!') rule.size else rule.size + 1
        return splitDomain(domain)
            .asSequence()
            .drop(domainLabels.size - effectiveTldPlusOneLabelCount)
            .joinToString(".")
    }

    companion object {
        private val wildcardRule: ByteString = ByteString.of('*'.code.toByte())
        private val wildcardLabels: List<String> = listOf("*")
        private val defaultInstance =
            PublicSuffixMatcher(PublicSuffixList.createDefaultList())

        val default: PublicSuffixMatcher get() = defaultInstance

        /**
         * Binary search over newline separated rules for the labels starting at [labelIndex],
         * joined with '.'. Returns the matching rule or null.
         */
        private fun findRule(rules: ByteString, labels: Array<ByteString>, labelIndex: Int): String? {
            val lineSeparator: Byte = '\n'.code.toByte()
            var low = 0
            var high = rules.size

            while (low < high) {
                // Step back from the midpoint to the separator before the rule it falls in.
                var mid = (low + high) / 2
                while (mid > -1 && rules[mid] != lineSeparator) {
                    mid--
                }
                val lineStart = mid + 1

                // Find the separator that ends this rule.
                var lineEndOffset = 1
                while (rules[lineStart + lineEndOffset] != lineSeparator) {
                    lineEndOffset++
                }
                val lineEnd = lineStart + lineEndOffset
                val ruleLength = lineEnd - lineStart

                // Compare the labels, joined with '.', byte by byte against the rule.
                var currentLabelIndex = labelIndex
                var currentLabelByteIndex = 0
                var ruleByteIndex = 0
                var expectDot = false
                var compareResult: Int
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = '.'.code
                        expectDot = false
                    } else {
                        labelByte = labels[currentLabelIndex][currentLabelByteIndex] and 255
                    }

                    compareResult = labelByte - (rules[lineStart + ruleByteIndex] and 255)
                    if (compareResult != 0) break

                    ruleByteIndex++
                    currentLabelByteIndex++
                    if (ruleByteIndex == ruleLength) break

                    if (labels[currentLabelIndex].size == currentLabelByteIndex) {
                        // End of this label: go on with the next one after an implicit dot.
                        if (currentLabelIndex == labels.size - 1) break
                        currentLabelIndex++
                        expectDot = true
                        currentLabelByteIndex = -1
                    }
                }

                if (compareResult < 0) {
                    high = lineStart - 1
                } else if (compareResult > 0) {
                    low = lineEnd + 1
                } else {
                    // Equal so far: the remaining lengths decide the direction or the match.
                    val ruleBytesLeft = ruleLength - ruleByteIndex
                    var labelBytesLeft = labels[currentLabelIndex].size - currentLabelByteIndex
                    for (i in currentLabelIndex + 1 until labels.size) {
                        labelBytesLeft += labels[i].size
                    }

                    if (labelBytesLeft < ruleBytesLeft) {
                        high = lineStart - 1
                    } else if (labelBytesLeft > ruleBytesLeft) {
                        low = lineEnd + 1
                    } else {
                        return rules.substring(lineStart, lineStart + ruleLength).string(Charsets.UTF_8)
                    }
                }
            }

            return null
        }
    }
}

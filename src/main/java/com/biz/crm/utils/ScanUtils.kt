/*
 * Pulls an asset code out of scanned text by checking each line for a known prefix and returning
 * what follows it.
 */
package com.biz.crm.utils

fun fixCode(code: String?): String? {
    code?.run {
        val split = code.split("\n")
        for (sequence in split) {
            when{
                // Either fixed marker returns the text after its first occurrence, up to any later
                // occurrence.
                sequence.contains("\u00d7\u00ca\u00b2\u00fa\u00ba\u00c5\u00a3\u00ba")->{
                    //只要分隔符后面的部分
                    return sequence.split("\u00d7\u00ca\u00b2\u00fa\u00ba\u00c5\u00a3\u00ba")[1]
                }
                sequence.contains("\ufffd\u02b2\ufffd\ufffd\u0163\ufffd")->{
                    //只要分隔符后面的部分
                    return sequence.split("\ufffd\u02b2\ufffd\ufffd\u0163\ufffd")[1]
                }
                else->{
                    val split1 = sequence.split("：")
                    // Only a line with exactly one full-width colon and the label 资产编号 before it
                    // qualifies, e.g. 资产编号：A01 returns A01.
                    if(split1.isNotEmpty()&&split1.size==2){
                        //第一部分必须是资产编号
                        if(split1.get(0)=="资产编号"){
                            //根据冒号分割成几个部分，只要第二部分
                            return split1.get(1)
                        }
                    }
                }
            }
        }
    }
    // Null input, or input with no matching line, is returned unchanged.
    return code
}

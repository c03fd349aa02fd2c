package com.dalrolor.netsocket;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * UDP数据管理，用于管理UDP数据包的收和发
 * <p/>
 * 这里采用了队列索引，当使用这个包中的数据项时候，
 * 必须立即把数据项赋值,不能直接返回一个 List<UdpDataItem> 对象的引用，需要复制数据过去
 */
class ZUdpDataManagement {
    /**
     * 下面的两个 mutex 是用来确保 LinkedList<Integer>  这两个队列的之间的互斥访问
     * UdpDataItem 这个链表的对象没有这个问题 不会有冲突，因为在同一时刻，不是一个地方在写
     * 这样数据，就是一个地方读，当然，按照正常逻辑下，一个地方是不会又写又读的；
     */
    private static final Object mutex_Yes = new Object();
    /**
     * Static, so these two locks are shared by every instance, including the send and receive
     * queues of every ZUdpHelper.
     */
    private static final Object mutex_No = new Object();

    /**
     * An item's position in this list is the index kept in the queues. Grown items are appended at
     * m_ItemsCount so the two stay equal.
     */
    private List<ZUdpDataItem> m_Items = new LinkedList<>();    /* 用于存放数据 */

    private boolean m_Init = false;                         // 是否已经初始化过
    /**
     * Each index sits in exactly one of the two queues, or in neither while its item is being
     * filled or read.
     */
    private Queue<Integer> m_QueueDataYes = new LinkedList<>();     // 有数据的索引
    private Queue<Integer> m_QueueDataNo = new LinkedList<>();   // 没有数据的索引

    // 该Item的下一个索引，初始化的时候为最大个数
    private int m_ItemsCount = 0;
    private int m_TmpInt0 = -1;
    private int m_TmpInt1 = -1;

    /**
     * Read without a lock, so the value is only approximate.
     */
    public int getBufferCount() {
        return m_QueueDataYes.size();
    }
    /**
     * 初始化 Items 条数
     *
     * @param count 初始化的item条数
     */
    public synchronized void PuInit(int count) {
        // PuInit must run before the first PuDataAdd; a second call is ignored.
        if (m_Init)
            return;
        for (int i = 0; i < count; i++) {
            ZUdpDataItem item = new ZUdpDataItem();
            item.setIndex(i);
            m_Items.add(item);
            m_QueueDataNo.offer(i);
        }
        m_ItemsCount = count;
        m_Init = true;
    }


    /**
     * 将队列中的数据重置，就是将 Yes 队列中的数据都添放到 m_DataNo 队列中
     */
    public synchronized void PuReset() {
        if (!m_Init)
            return;
        // Only indices move; item data is left in place.
        while (!m_QueueDataYes.isEmpty()) {
            m_QueueDataNo.offer(m_QueueDataYes.poll());
        }
    }

    /**
     * 压入一个数据
     *
     * @param data       要压入的数据
     * @param offset     缓冲的偏移位置
     * @param length     要拷贝的数据长度
     * @param ip         数据发送方的IP
     * @param port       数据发送方的端口
     */
    public void PuDataAdd(byte[] data,int offset,int length, String ip, int port) {
        int index;

        synchronized (mutex_No){ // 获取没有数据的索引，将数据填入到 m_DataItems
            // When no free item is left, the pool grows by one, up to 1000 items.
            if (m_QueueDataNo.size() <= 0) {                 // 添加一条,因为不够了
                // 缓冲量限制：已有 1000 条未取出时丢弃本条，减轻内存占用量
                if (m_ItemsCount >= 1000) return;
                m_Items.add(new ZUdpDataItem());            // 添加一条数据项 这里也是个问题
                m_QueueDataNo.offer(m_ItemsCount);
                m_ItemsCount++;
            }
            index = m_QueueDataNo.poll();
            // offset + length must fit in data and length must not exceed 1500, otherwise
            // arraycopy throws.
            System.arraycopy(data,offset,m_Items.get(index).getData(),0,length);
            m_Items.get(index).setDataLength(length);
            m_Items.get(index).setIp(ip);
            m_Items.get(index).setPort(port);
            m_Items.get(index).setDateTime(new Date());
        }
        // The index is published only after the copy, so readers never see a half-filled item.
        synchronized (mutex_Yes){ // 将 DataYes 索引添加到 m_DataYes
            m_QueueDataYes.offer(index);
        }
    }

    /**
     * add 一个新的数据
     * @param item UDP数据项
     */
    public void PuDataAdd(ZUdpDataItem item) {
        int index;

        synchronized (mutex_No){ // 获取没有数据的索引，将数据填入到 m_DataItems
            if (m_QueueDataNo.size() <= 0) {                 // 添加一条,因为不够了
                // 缓冲量限制：已有 1000 条未取出时丢弃本条，减轻内存占用量
                if (m_ItemsCount >= 1000) return;
                m_Items.add(new ZUdpDataItem());            // 添加一条数据项 这里也是个问题
                m_QueueDataNo.offer(m_ItemsCount);
                m_ItemsCount++;
            }
            index = m_QueueDataNo.poll();
            System.arraycopy(item.getData(),0,m_Items.get(index).getData(),0,item.getDataLength());
            m_Items.get(index).setDataLength(item.getDataLength());
            m_Items.get(index).setIp(item.getIp());
            m_Items.get(index).setPort(item.getPort());
            m_Items.get(index).setDateTime(item.getDateTime());
        }
        synchronized (mutex_Yes){ // 将 DataYes 索引添加到 m_DataYes
            m_QueueDataYes.offer(index);
        }
    }

    /**
     * 获取一个数据，数据会被复制到 item 中
     *
     * 这里有独立的 线程不断的收，然后在另一组线程里去调用 PuDataGet() ，怎么样才能知道是有一个数据可以
     * 读取了？这里可以设计用链表去查询，否则就要设计成 Socket 连接，通过发送数据来通信，其实用当前的设计
     * 方法建议设置 Item 的缓冲大小为 1000 以上；
     *
     * @param item UDP数据项，如果数据列表中没有数据可以使用，那么就返回 false
     *             This variable is not NULL;
     * @return true 表示获取到了数据 否则表示没有数据可以使用
     */
    public boolean PuDataGet(ZUdpDataItem item) {
        int index;
        synchronized (mutex_Yes){ // 取出一个有数据的索引
            if (m_QueueDataYes.size() <= 0) {
                return false;
            }
            // Once polled, the index is in neither queue, so copying outside the locks does not
            // race a writer or another reader.
            index = m_QueueDataYes.poll();
        }
        if (index == -1){
            return false;
        }
        // 将索引对应的数据填入到 item,并清除该数据项
        System.arraycopy(m_Items.get(index).getData(),0,
                item.getData(),0,m_Items.get(index).getDataLength());
        item.setDataLength(m_Items.get(index).getDataLength());
        item.setIp(m_Items.get(index).getIp());
        item.setPort(m_Items.get(index).getPort());
        item.setIndex(m_Items.get(index).getIndex());
        item.setDateTime(m_Items.get(index).getDateTime());
        // The item is cleared before its index is made reusable.
        m_Items.get(index).PuClear();

        synchronized (mutex_No){ // 添加索引到 DataNo
            m_QueueDataNo.offer(index);
        }
        return true;
    }

    /*
    1. 收/发数据都是不需要清空Buffer的，只要将索引约束好就好，可以用链表作为管理
    2. 每次Get的 时候将索引移到另一个链表中
       目前设计的有两个链表，一个发送链表，一个接受链表，UDP发送接收线程更发送接收链表;
     */
}
